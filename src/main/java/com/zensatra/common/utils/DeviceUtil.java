/*
 * Two device lookups that fall back instead of failing: the operator name falls back to "" and the
 * status bar height to 0 px.
 */
package com.zensatra.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * The SIM operator's name, "" without a SIM.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperatorName();
        return operator == null ? "" : operator;
    }

    public static int getStatusBarHeight(Context context) {
        // The system's status_bar_height dimen is looked up by name in the "android" package; an
        // id of 0 means it was not found, giving height 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
