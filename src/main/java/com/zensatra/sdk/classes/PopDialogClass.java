/*
 * Lets a pop-up web page end its dialog from JavaScript. callback decodes a URL-encoded JSON
 * result and then, on the UI thread, starts a switch-login logout, reports a cancel, or reports a
 * failure. setDialog must supply the dialog before any callback runs, because every branch uses it
 * without a null check.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.widget.PopWebViewDialog;

import java.net.URLDecoder;
import java.util.HashMap;

public class PopDialogClass {

    private static final String TAG = "DialogClass";
    protected Activity mActivity;
    /**
     * Taken from Utils.getGson at construction and used to turn the decoded page text into a map.
     */
    Gson mGson;
    protected PopWebViewDialog mDialog;

    public PopDialogClass(Activity activity){
        mActivity = activity;
        mGson = Utils.getGson();
    }

    public void setDialog(PopWebViewDialog dialog) {
        mDialog = dialog;
    }

    @JavascriptInterface
    public void callback(String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deData = URLDecoder.decode(data);
                JLog.d(TAG,"url decode " + deData);
                HashMap<String, Object> map = mGson.fromJson(deData,new TypeToken<HashMap<String, Object>>(){}.getType());
                int code = Integer.parseInt("" + map.get("statusCode"));
                String resultData = "" + map.get("data");
                JLog.d(TAG,"" + map.get("statusCode"));
                switch (code) {
                    case 202://switch login
                        // This acts only while the dialog is showing. The dialog is dismissed
                        // before JZCore logs out, and the switch-login listener, which may be
                        // absent, receives the data last.
                        if(mDialog.isShowing()) {
                            JLog.d(TAG,"on switch login");
                            mDialog.dismiss();
                            JZCore.getInstance().switchLogout();
                            if(mDialog.getSwitchLoginListener() != null){
                                mDialog.getSwitchLoginListener().onLogout(resultData);
                            }
                        }
                        break;
                    case 301://login cancel
                        JLog.d(TAG,"login cancel,dismiss dialog");
                        mDialog.getListener().onCancel(resultData);
                        mDialog.dismiss();
                        break;
                    // Every other code is treated as a failure here, including 200, which this
                    // class does not handle as success.
                    default:
                        mDialog.getListener().onFail(resultData);
                        mDialog.dismiss();
                        break;
                }
            }
        });
    }
}
