/*
 * Contract for a remote string parameter lookup and for the login, registration and pack-list
 * result callbacks.
 */
package com.games.gp.sdks;

public interface IConnect {
    String getRemoteStringParam(String key, String defaultValue);

    void onLoginResult(boolean success);

    void onRegResult(boolean success);

    void onGotPacksList(String packsList);
}
