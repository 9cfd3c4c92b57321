/*
 * Receives the server's message when the personal centre ends the session.
 */
package com.zensatra.sdk.open;

public interface SwitchLoginCallback {
    void onLogout(String msg);
}
