/*
 * Plain holder for the init answer, with no checks on any field. gparams is the encoded text that
 * WXAuthClass decodes to find the WeChat appId. The boolean fields default to false and the
 * strings to null until they are set.
 */
package com.zensatra.sdk.entity;

public class InitEntity {
    private String gid;
    private String deviceID;
    private String deviceNo;
    private boolean check;
    private boolean addict_onoff;
    private String gtype;
    private String gparams;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setAddict_onoff(boolean addict_onoff) {
        this.addict_onoff = addict_onoff;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGparams() {
        return gparams;
    }

    public void setGparams(String gparams) {
        this.gparams = gparams;
    }
}
