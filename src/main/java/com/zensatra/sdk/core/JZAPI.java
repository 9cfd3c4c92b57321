/*
 * Holds SDK-wide constants: version and API type strings, two plain name strings, and the server
 * endpoint URLs. Each endpoint is formed by appending a path to the base address.
 */
package com.zensatra.sdk.core;

public class JZAPI {

    private static final String TAG = "JZAPI";

    public static final String SDK_VERSION = "1.1.5.05";
    public static final String API_VERSION_DEFAULT = "1.1";
    public static final String API_TYPE = "nvandroid";
    public static final String SDK_SP_NAME = "jzgame";
    public static final String SDK_IS_FIRSTRUN = "firstrun";
    /** The server's address: the system property "jzyx.api", read once, or the given host. */
    public static final String API_JZYX = System.getProperty("jzyx.api", "https://h5sdk.sdkvendor.example/");
    /**
     * Paths are appended without a separator, so the base must end with a slash; for example, a
     * base ending in "/" plus "s/p" gives a URL ending in "/s/p".
     */
    public static final String API_AUTOLOGIN = API_JZYX+"auth/quickLogin";
    public static final String API_TRI_AUTH = API_JZYX+"auth/ar";
    public static final String API_HEART_BEAT = API_JZYX+"user/xt";
    public static final String API_LOGIN = API_JZYX+"s/a";
    public static final String API_PAY = API_JZYX+"s/p";
    public static final String API_HB = API_JZYX+"hongbao/lists";
    public static final String API_PERSONAL = API_JZYX+"hongbao/personal";
    public static final String API_PRIVACY = API_JZYX+"privacy/agreement";
    public static final String API_REPORT = API_JZYX+"log/report";
    /**
     * Like every endpoint here, these are built when the class loads, so changing the property
     * afterwards does not change them.
     */
    public static final String INTERFACE_INIT = API_JZYX+"sdk/device/init";
    public static final String INTERFACE_SUBMI = API_JZYX+"user/rd";
}
