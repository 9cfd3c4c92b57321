/*
 * Holds the game's gid and gkey through plain accessors; both are null until set.
 */
package com.zensatra.sdk.entity;

public class SDKEntity {
    private String gid;
    private String gkey;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGkey() {
        return gkey;
    }

    public void setGkey(String gkey) {
        this.gkey = gkey;
    }
}
