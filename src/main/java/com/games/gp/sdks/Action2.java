/*
 * Callback that receives two result values, of types A and B.
 */
package com.games.gp.sdks;

public interface Action2<A, B> {
    void onResult(A a, B b);
}
