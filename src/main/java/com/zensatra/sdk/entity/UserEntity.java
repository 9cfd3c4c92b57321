/*
 * Holds a user's gid, uid, token and username. HeartBeatManager sends the first three with every
 * status post.
 */
package com.zensatra.sdk.entity;

public class UserEntity {
    private String gid;
    private String uid;
    private String token;
    private String username;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
