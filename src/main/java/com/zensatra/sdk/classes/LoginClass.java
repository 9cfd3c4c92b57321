/*
 * Bridges a login web page to native code. Page script calls analytics to report registration or
 * login events to AnalyticsManager, and calls callback to end the login dialog with a success,
 * cancel or failure result. Both methods take a URL-encoded JSON object that holds statusCode and
 * data entries. One shared instance is kept, and it is created from the first Activity passed to
 * getInstance.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.sdk.manager.AnalyticsManager;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClass extends CenterDialogClass{

    private static final String TAG = "LoginClass";
    private static LoginClass mInstance;
    /**
     * Set only together with mInstance on first creation, and used as the context for
     * AnalyticsManager.login.
     */
    private static Context mContext;

    public LoginClass(Activity activity){
        super(activity);
    }

    /**
     * Later calls return the first instance and ignore their activity argument, so mContext stays
     * the first Activity.
     */
    public static synchronized LoginClass getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new LoginClass(activity);
            mContext = activity;
        }
        return mInstance;
    }

    /**
     * Runs when page script calls it, on the WebView bridge thread rather than the UI thread, so
     * it makes no dialog calls. Only a statusCode of 200 leads to any report; other codes are
     * ignored.
     */
    @JavascriptInterface
    public void analytics(String andata){
        String deData = URLDecoder.decode(andata);
        JLog.d(TAG,"url decode "+deData);
        HashMap<String,Object> map = mGson.fromJson(deData,new TypeToken<HashMap<String, Object>>(){}.getType());
        // The statusCode entry is parsed from its string form, so a missing entry gives "null",
        // which parseInt rejects with a NumberFormatException.
        int code = Integer.parseInt("" + map.get("statusCode"));
        JLog.d(TAG,"" + map.get("statusCode"));
        if (code == 200) {
            // A missing data entry becomes the text "null", which is not a JSON object, so the
            // JSONObject constructor throws and the error is logged below.
            String data = "" + map.get("data");
            try {
                JSONObject jdata = new JSONObject(data);
                // optString returns an empty string for absent keys, so missing fields are
                // reported as empty values rather than failing.
                String uid = jdata.optString("uid");
                String name = jdata.optString("username");
                String method = jdata.optString("method");
                HashMap<String,Object> amap = new HashMap<String,Object>();
                amap.put("uid",uid);
                // The three registration methods differ only in the method label they send, and a
                // method other than these four sends nothing.
                if ("phonereg".equals(method)){
                    amap.put("status",1);
                    amap.put("method","phone");
                    AnalyticsManager.register(amap);
                } else if ("autoreg".equals(method)){
                    amap.put("status",1);
                    amap.put("method","auto");
                    AnalyticsManager.register(amap);
                } else if ("reg".equals(method)){
                    amap.put("status",1);
                    amap.put("method","nomal");
                    AnalyticsManager.register(amap);
                } else if ("login".equals(method)){
                    // Login sends its own map, with the username as account, and passes the
                    // Context that was saved by getInstance.
                    HashMap<String,Object> lmap = new HashMap<String,Object>();
                    lmap.put("uid",uid);
                    lmap.put("account",name);
                    AnalyticsManager.login(mContext,lmap);
                }
            } catch (JSONException e){
                JLog.e(TAG,"analytics error: e["+e.getMessage()+"]");
            }
        }
    }

    @JavascriptInterface
    public void callback(String data){
        // Bridge calls arrive off the UI thread, so the decoding and all dialog work are posted to
        // the activity's UI thread.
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
                    case 200://login success
                        // Only success checks that the dialog is still showing; cancel and failure
                        // notify the listener and dismiss regardless. In each case the listener is
                        // told before dismiss is called.
                        if(mDialog.isShowing()) {
                            JLog.d(TAG,"login success,dismiss dialog");
                            mDialog.getListener().onSuccess(resultData);
                            mDialog.dismiss();
                        }
                        break;
                    case 301://login cancel
                        JLog.d(TAG,"login cancel,dismiss dialog");
                        mDialog.getListener().onCancel(resultData);
                        mDialog.dismiss();
                        break;
                    default:
                        mDialog.getListener().onFail(resultData);
                        mDialog.dismiss();
                        break;
                }
            }
        });
    }
}
