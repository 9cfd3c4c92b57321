/*
 * Holds the shared string keys and int codes for saved values, analytics fields, submit types and
 * status flags. The class has only compile-time constants and no behaviour.
 */
package com.zensatra.common;

/**
 * <pre>
 *     desc   : 常量
 * </pre>
 */
public class JZContent {

    /**
     * Several saved-data keys have the same value as an analytics key: "uid", "account", "oaid",
     * "imei" and "deviceno". Changing one value no longer keeps the two in step.
     */
    public static final String SAVE_DATA_KEY_OAID = "oaid";
    public static final String SAVE_DATA_KEY_ANDROIDID = "androidId";
    public static final String SAVE_DATA_KEY_IMEI = "imei";
    public static final String SAVE_DATA_KEY_DEVICENO = "deviceno";
    public static final String SAVE_DATA_KEY_PHONEMODEL = "phoneModel";
    public static final String SAVE_DATA_KEY_SCREENSIZE = "screenSize";
    public static final String SAVE_DATA_KEY_SYSOS = "sysOs";
    public static final String SAVE_DATA_KEY_ISSWITCHED = "isSwitch";
    public static final String SAVE_DATA_KEY_TOKEN = "token";
    public static final String SAVE_DATA_KEY_UID = "uid";
    public static final String SAVE_DATA_KEY_ACCOUNT = "account";
    public static final String SAVE_DATA_KEY_AUTOLOGIN = "isAutoLogin";
    public static final String SAVE_DATA_KEY_GAMEADDICT = "gameAddict";
    public static final String SAVE_DATA_KEY_GAMEVERIFY = "gameVerify";

    /**
     * "analytics_data" is the only key here with an underscore. The keys listed after it are
     * separate field names.
     */
    public static final String ANALYTICS_DATA = "analytics_data";

    public static final String ANALYTICS_GID = "gid";
    public static final String ANALYTICS_UID = "uid";
    public static final String ANALYTICS_ACCOUND = "account";
    public static final String ANALYTICS_OAID = "oaid";
    /**
     * The role and server field names start with a capital letter while vipLevel and guild do not.
     * Keys match exactly, so the case must stay as written.
     */
    public static final String ANALYTICS_ROLENAME = "RoleName";
    public static final String ANALYTICS_ROLELEVEL = "RoleLevel";
    public static final String ANALYTICS_ROLEID = "RoleId";
    public static final String ANALYTICS_GAMESERVERID = "GameServerId";
    public static final String ANALYTICS_GAMESERVERNAME = "GameServerName";
    public static final String ANALYTICS_VIPLEVEL = "vipLevel";
    public static final String ANALYTICS_GUILD = "guild";

    public static final String ANALYTICS_CTYPE = "ctype";
    //累计充值 累计消费
    public static final String ANALYTICS_TOTALRECHARGE = "totalRecharge";
    public static final String ANALYTICS_TOTALCONSUME = "totalConSume";

    /**
     * The submit types are the consecutive values 1 to 7 and no two share a code.
     */
    public static final int SUBMIT_TYPE_SELECT_SERVER = 1;
    public static final int SUBMIT_TYPE_CREATE_ROLE = 2;
    public static final int SUBMIT_TYPE_ENTER_GAME = 3;
    public static final int SUBMIT_TYPE_END_COURSE = 4;
    public static final int SUBMIT_TYPE_LEVEL_UP = 5;
    public static final int SUBMIT_TYPE_LOGOUT = 6;
    public static final int SUBMIT_TYPE_EXIT_GAME = 7;

    public static final String ANALYTICS_STATUS = "status";
    /**
     * Success is 1 and failure is 0, stored under the "status" key.
     */
    public static final int ANALYTICS_STATUS_SUCCESS = 1;
    public static final int ANALYTICS_STATUS_FAIL = 0;
    public static final String ANALYTICS_DEVICENO = "deviceno";
    public static final String ANALYTICS_IMEI = "imei";
    /**
     * The value is all lowercase, "androidid", while SAVE_DATA_KEY_ANDROIDID is "androidId". As
     * case-sensitive strings, they are two different keys.
     */
    public static final String ANALYTICS_ANDROIDID = "androidid";
    public static final String ANALYTICS_URL = "url";
    public static final String ANALYTICS_REGISTER_METHOD = "method";
    public static final String ANALYTICS_UPDATE_TYPE = "dataType";
    public static final String ANALYTICS_PAY_PRODUCTID = "ProductID";
    public static final String ANALYTICS_PAY_PRODUCTNAME = "ProductName";
    public static final String ANALYTICS_PAY_PRODUCTDESC = "ProductDesc";
    public static final String ANALYTICS_PAY_AMOUNT = "Amount";


}
