/*
 * Plain holder for five channel strings, filled by setters and read by getters without any checks.
 * A field that was never set reads as null.
 */
package com.zensatra.sdk.entity;

public class ChannelEntity {
    private String ctype;
    private String advertData;
    private String ver;
    private String ts;
    private String gos;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getAdvertData() {
        return advertData;
    }

    public void setAdvertData(String advertData) {
        this.advertData = advertData;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getGos() {
        return gos;
    }

    public void setGos(String gos) {
        this.gos = gos;
    }
}
