/*
 * Callback that receives three result values, of types A, B and C.
 */
package com.games.gp.sdks;

public interface Action3<A, B, C> {
    void onResult(A a, B b, C c);
}
