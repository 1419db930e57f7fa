/*
 * Callback that receives one result value of type T.
 */
package com.games.gp.sdks;

public interface Action<T> {
    void onResult(T t);
}
