/*
 * Reads device facts once in init and serves them afterwards. It also keeps login and device
 * values as strings in a DualPreferences store that lasts across runs. Until init creates that
 * store, get returns "" and put does nothing, so stored values read as empty before init.
 */
package com.zensatra.sdk.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ta.utdid2.storage.DualPreferences;
import com.zensatra.common.JZContent;

/**
 * The device facts, read once by init, and the values kept across runs in DualPreferences.
 */
public class CacheHelper {

    private static final String PREFS_DIR = ".jzyx";
    private static final String PREFS_NAMESPACE = "jzyx_cache";
    private static CacheHelper mInstance;
    /**
     * Static, so getIsInited can be asked before any instance exists.
     */
    private static boolean sIsInited = false;

    private DualPreferences mPrefs;
    /**
     * Device facts start as "" so their getters never return null, even before init.
     */
    private String mImei = "";
    private String mAndroidid = "";
    private String mPhoneModel = "";
    private String mSysOs = "";
    private String mScreenSize = "";

    public static synchronized CacheHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CacheHelper();
        }
        return mInstance;
    }

    public static boolean getIsInited() {
        return sIsInited;
    }

    public void init(Context context) {
        // The store is created first. Only the IMEI read below is guarded, so a failure in a later
        // read leaves the store usable but the flag unset.
        mPrefs = new DualPreferences(context, PREFS_DIR, PREFS_NAMESPACE, true, false);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mImei = nonNull(tm.getDeviceId());
        } catch (Exception e) {
            // Android 10 and later refuse the IMEI to apps.
            mImei = "";
        }
        mAndroidid = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        mPhoneModel = Build.MODEL;
        mSysOs = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels; for example, 1080 by 2340 gives "1080x2340".
        mScreenSize = dm.widthPixels + "x" + dm.heightPixels;
        // Set last, so it becomes true only after every read above has returned.
        sIsInited = true;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private String get(String key) {
        // Before init, every stored value reads as "".
        return mPrefs == null ? "" : mPrefs.getString(key);
    }

    private void put(String key, String value) {
        if (mPrefs != null) {
            mPrefs.putString(key, value);
            // Each put is committed at once instead of being batched with other writes.
            mPrefs.commit();
        }
    }

    public String getImei() {
        return mImei;
    }

    public String getAndroidid() {
        return mAndroidid;
    }

    public String getPhoneModel() {
        return mPhoneModel;
    }

    public String getSysOs() {
        return mSysOs;
    }

    public String getScreenSize() {
        return mScreenSize;
    }

    public String getOaid() {
        return get(JZContent.SAVE_DATA_KEY_OAID);
    }

    public void setOaid(String oaid) {
        put(JZContent.SAVE_DATA_KEY_OAID, oaid);
    }

    public String getDeviceno() {
        return get(JZContent.SAVE_DATA_KEY_DEVICENO);
    }

    public void setDeviceno(String deviceno) {
        put(JZContent.SAVE_DATA_KEY_DEVICENO, deviceno);
    }

    public String getUid() {
        return get(JZContent.SAVE_DATA_KEY_UID);
    }

    public void setUid(String uid) {
        put(JZContent.SAVE_DATA_KEY_UID, uid);
    }

    public String getUserToken() {
        return get(JZContent.SAVE_DATA_KEY_TOKEN);
    }

    public void setUserToken(String token) {
        put(JZContent.SAVE_DATA_KEY_TOKEN, token);
    }

    public String getAccount() {
        return get(JZContent.SAVE_DATA_KEY_ACCOUNT);
    }

    public void setAccount(String account) {
        put(JZContent.SAVE_DATA_KEY_ACCOUNT, account);
    }

    public boolean isAutoLogin() {
        // Stored as "true" or "false". A missing value reads as "", which parseBoolean maps to
        // false.
        return Boolean.parseBoolean(get(JZContent.SAVE_DATA_KEY_AUTOLOGIN));
    }

    public void setAutoLogin(boolean autoLogin) {
        put(JZContent.SAVE_DATA_KEY_AUTOLOGIN, String.valueOf(autoLogin));
    }

    public boolean isSwitched() {
        return Boolean.parseBoolean(get(JZContent.SAVE_DATA_KEY_ISSWITCHED));
    }

    public void setSwitched(boolean switched) {
        put(JZContent.SAVE_DATA_KEY_ISSWITCHED, String.valueOf(switched));
    }
}
