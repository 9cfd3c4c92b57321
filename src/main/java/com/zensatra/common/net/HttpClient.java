/*
 * Sends form posts on a cached thread pool and delivers every outcome to the listener through a
 * handler on the main looper. httpPost encodes the params on the caller's thread and writes them
 * as UTF-8. Only a 2xx response counts as success, and its body is read into a String. Any other
 * status becomes "http <code>" and any exception becomes its toString; both are logged and passed
 * on as an HttpClientError. getAppendUrl builds query strings with the same encode. The single
 * instance is created lazily behind a synchronized getter.
 */
package com.zensatra.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zensatra.common.log.JLog;
import com.zensatra.common.utils.FileUtil;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms off the main thread and answers on the main thread.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * Milliseconds, used for both the connect and the read timeout, so one request can wait about
     * 15 s in each phase.
     */
    private static final int TIMEOUT = 15000;
    private static HttpClient mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (mInstance == null) {
            mInstance = new HttpClient();
        }
        return mInstance;
    }

    public interface HttpResponseListener {
        void onSucceed(Object data);

        void onFailed(HttpClientError error);
    }

    public void httpPost(Context context, final String url, Map<String, Object> params, final HttpResponseListener listener) {
        // The body is built before the task is queued, so changes to the params map after this
        // call do not reach the request.
        final String body = encode(params);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    int code = conn.getResponseCode();
                    // Redirect and error statuses (3xx, 4xx, 5xx) all take the failure path, with
                    // the status in the message.
                    if (code >= 200 && code < 300) {
                        result = FileUtil.readString(conn.getInputStream());
                        error = null;
                    } else {
                        error = "http " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = e.toString();
                }
                // result and error are reassigned above, so they are copied into finals that the
                // main-thread runnable can capture.
                final String data = result;
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null message is the success signal. data can be "" when the response
                        // has an empty body.
                        if (message == null) {
                            listener.onSucceed(data);
                        } else {
                            JLog.e(TAG, url + " fail: " + message);
                            listener.onFailed(new HttpClientError(message));
                        }
                    }
                });
            }
        });
    }

    /**
     * The url with params appended as an encoded query.
     */
    public static String getAppendUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(params);
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // The '&' goes only between pairs. Example: {k="a b", n=null} encodes to
                // "k=a+b&n=", so a null value is sent as an empty one.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(value == null ? "" : String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            // UTF-8 is always supported by the platform, so the raw-string fallback is not
            // expected to run.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
