/*
 * Turns a page's JavaScript callback into a listener call. The callback's text is URL-decoded and
 * parsed as a JSON map. Its statusCode picks onSuccess, onCancel or onFail, and the data field is
 * passed along as text. Because the instance is shared, it uses the Activity of the first
 * getInstance call and the dialog from the latest setDialog.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.sdk.core.DialogListener;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Bridge of the notice and agreement pages ("initdlg"). The page's data goes to the dialog's
 * listener, which decides what it means (the agreement's "2" accepts, "1" declines).
 */
public class ToastClass extends CenterDialogClass {

    private static final String TAG = "ToastClass";
    private static ToastClass mInstance;

    public ToastClass(Activity activity) {
        super(activity);
    }

    /**
     * Later calls return the existing instance and ignore their activity argument.
     */
    public static synchronized ToastClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new ToastClass(activity);
        }
        return mInstance;
    }

    @JavascriptInterface
    public void callback(String data) {
        // JavaScript interface methods run off the main thread, so the work moves to the UI thread
        // before the dialog is touched.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deData = URLDecoder.decode(data);
                JLog.d(TAG, "url decode " + deData);
                HashMap<String, Object> map = mGson.fromJson(deData, new TypeToken<HashMap<String, Object>>() {}.getType());
                // The status code is turned into text and parsed as an int. A missing statusCode
                // becomes "null" and throws NumberFormatException.
                int code = Integer.parseInt("" + map.get("statusCode"));
                String resultData = "" + map.get("data");
                DialogListener listener = mDialog.getListener();
                // A notice without a listener only closes.
                if (listener == null) {
                    mDialog.dismiss();
                    return;
                }
                // 200 reports success and leaves the dialog open. 301 reports a cancel and any
                // other code reports a failure, and both of those close the dialog.
                switch (code) {
                    case 200:
                        listener.onSuccess(resultData);
                        break;
                    case 301:
                        listener.onCancel(resultData);
                        mDialog.dismiss();
                        break;
                    default:
                        listener.onFail(resultData);
                        mDialog.dismiss();
                        break;
                }
            }
        });
    }
}
