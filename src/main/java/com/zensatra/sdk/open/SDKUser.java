/*
 * Carries the uid and token of a logged-in account, fixed at construction and read back through
 * the two getters.
 */
package com.zensatra.sdk.open;

public class SDKUser {
    private String uid;
    private String token;

    public SDKUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
