/*
 * init collects common fields and a report url; then each event method names its event and passes
 * a map to report, which posts it. All state is static, so the instance from getInstance only
 * updates the context. Events are dropped before init supplies a url, after setIsReport(false), or
 * while no context is set. Activity results and configuration changes build their small maps with
 * pairs.
 */
package com.zensatra.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.JZContent;
import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.utils.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's event reporter. While reporting is on and init has given it a url, each event posts
 * one report: the event's name, its map and the common fields from init.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static AnalyticsManager mInstance;
    /**
     * Set by the latest getInstance or init call and used by every report.
     */
    private static Context mContext;
    /**
     * Reporting starts on; setIsReport(false) turns it off for the whole process.
     */
    private static boolean sIsReport = true;
    private static String sUrl;
    /**
     * Copied into every report before the event's own map.
     */
    private static final HashMap<String, Object> sCommon = new HashMap<>();

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
        }
        mContext = context;
        return mInstance;
    }

    public void destroy() {
        // Clears only the instance: the static url, fields and flag stay, so events still report.
        mInstance = null;
    }

    public static void setIsReport(boolean isReport) {
        sIsReport = isReport;
    }

    /**
     * Keeps the common fields and the report url (JZContent.ANALYTICS_URL) of the map.
     */
    public static void init(Context context, HashMap<String, Object> map) {
        mContext = context;
        // The new map replaces all earlier common fields, and the url entry is removed so it is
        // not sent as a field. Without that key, sUrl becomes null and reports stop. A non-String
        // value there throws ClassCastException.
        sCommon.clear();
        sCommon.putAll(map);
        sUrl = (String) sCommon.remove(JZContent.ANALYTICS_URL);
    }

    /**
     * The analytics data the app ships in META-INF, as string pairs; empty when it ships none.
     */
    public static HashMap<String, String> getData(Context context) {
        HashMap<String, String> data = new HashMap<>();
        String json = FileUtil.getMetaInfStr(context, JZContent.ANALYTICS_DATA);
        if (!TextUtils.isEmpty(json)) {
            try {
                // optString turns each value into text, so numbers and nested objects arrive as
                // their string forms. Malformed JSON fails in the constructor, is logged, and
                // leaves the map empty.
                JSONObject obj = new JSONObject(json);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, obj.optString(key));
                }
            } catch (JSONException e) {
                JLog.e(TAG, "analytics data error: " + e.getMessage());
            }
        }
        return data;
    }

    private static void report(String event, Map<String, Object> map) {
        if (!sIsReport || TextUtils.isEmpty(sUrl) || mContext == null) {
            return;
        }
        // Copying sCommon first lets the event's map override common fields of the same name, and
        // "event" is put last so it overrides both.
        HashMap<String, Object> params = new HashMap<>(sCommon);
        if (map != null) {
            params.putAll(map);
        }
        params.put("event", event);
        // The outcome is only logged; a failed report is not retried.
        HttpClient.getInstance().httpPost(mContext, sUrl, params, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                JLog.d(TAG, event + " reported");
            }

            @Override
            public void onFailed(HttpClientError error) {
                JLog.e(TAG, event + " report fail: " + error.messages);
            }
        });
    }

    private static HashMap<String, Object> pairs(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads the arguments as key, value pairs and ignores an odd last one; for example, ("a",
        // 1, "b") gives {a=1}. Each key must be a String or the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void PreInit(Context context, HashMap<String, Object> map) {
        report("PreInit", map);
    }

    public static void SplashOnCreate(Context context, HashMap<String, Object> map) {
        report("SplashOnCreate", map);
    }

    public static void SplashResume(Context context) {
        report("SplashResume", null);
    }

    public static void SplashPause(Context context) {
        report("SplashPause", null);
    }

    public static void register(HashMap<String, Object> map) {
        report("register", map);
    }

    public static void login(Context context, HashMap<String, Object> map) {
        report("login", map);
    }

    public static void logout(Context context, HashMap<String, Object> map) {
        report("logout", map);
    }

    public static void pay(Context context, HashMap<String, Object> map) {
        report("pay", map);
    }

    public static void submitGameInfo(Context context, HashMap<String, Object> map) {
        report("submitGameInfo", map);
    }

    public static void exitGame(Context context, HashMap<String, Object> map) {
        report("exitGame", map);
    }

    public static void pauseAll(Context context) {
        report("pause", null);
    }

    public static void resumeAll(Context context) {
        report("resume", null);
    }

    public static void restartAll(Context context) {
        report("restart", null);
    }

    public static void stopAll(Context context) {
        report("stop", null);
    }

    public static void onNewIntentAll(Intent intent) {
        report("newIntent", null);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes are sent, not the result intent.
        report("activityResult", pairs("requestCode", requestCode, "resultCode", resultCode));
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        // Sends the Configuration's integer orientation constant as it is.
        report("configurationChanged", pairs("orientation", newConfig.orientation));
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        report("restoreInstanceState", null);
    }

    public static void onSaveInstanceState(Bundle outState) {
        report("saveInstanceState", null);
    }
}
