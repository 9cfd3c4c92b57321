/*
 * Lets the personal-centre page start a WeChat binding. On the UI thread it reads gparams from the
 * stored init answer and decodes them into a JSON map. It then launches the host app's own
 * WXEntryActivity with that map's appId through the dialog, so the dialog receives the result.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZInfo;

import java.util.HashMap;

/**
 * Bridge of the personal centre's pages ("android"). Besides the pop dialog's callback, the page
 * asks it to bind WeChat; the answer comes back through request code 100.
 */
public class WXAuthClass extends PopDialogClass {

    private static final String TAG = "WXAuthClass";
    private static final int REQUEST_CODE_BINDING = 100;
    private static WXAuthClass mInstance;

    public WXAuthClass(Activity activity) {
        super(activity);
    }

    /**
     * Later calls return the existing instance and ignore their activity argument.
     */
    public static synchronized WXAuthClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new WXAuthClass(activity);
        }
        return mInstance;
    }

    @JavascriptInterface
    public void wxBinding() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires that init has stored an InitEntity in JZInfo; getInitInfo returns null
                // until setInitInfo is called.
                String gparams = JZInfo.getInstance().getInitInfo().getGparams();
                if (TextUtils.isEmpty(gparams)) {
                    JLog.e(TAG, "wx binding: gparams null");
                    return;
                }
                // gparams is decoded with Utils.decodeToString and then parsed as a
                // string-to-string map. If there is no appId key, the intent extra is null.
                HashMap<String, String> map = mGson.fromJson(Utils.decodeToString(gparams), new TypeToken<HashMap<String, String>>() {}.getType());
                Intent intent = new Intent();
                // The activity is named by class inside the host app's package, so the game must
                // ship a wxapi.WXEntryActivity there.
                intent.setClassName(mActivity, mActivity.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtra("appId", map.get("appId"));
                mDialog.classStartActivityForResult(intent, REQUEST_CODE_BINDING);
            }
        });
    }
}
