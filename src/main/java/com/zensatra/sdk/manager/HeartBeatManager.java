/*
 * A self-rescheduling main-thread task starts TimeService each minute. start and stop pair up:
 * start captures the current user and restarts the timer. stop cancels the timer and posts that
 * user's offline status once. Every status post goes through post, which sends gid, uid, token and
 * status to the heart-beat API.
 */
package com.zensatra.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.sdk.Service.TimeService;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs TimeService each minute while a user is logged in; TimeService sends the online beat once
 * 3 minutes have passed.
 */
public class HeartBeatManager {

    private static final String TAG = "HeartBeatManager";
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 0;
    /**
     * 60 000 ms between beats.
     */
    private static final long INTERVAL = 60 * 1000;
    private static HeartBeatManager mInstance;
    private static Context mContext;
    private static UserEntity mUser;
    /**
     * Bound to the main looper, so beats run on the UI thread whichever thread calls start.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Runnable mBeat = new Runnable() {
        @Override
        public void run() {
            update();
            // Reschedules itself after each run, so it repeats until removeCallbacks in start or
            // stop.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized HeartBeatManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HeartBeatManager();
        }
        // Each call replaces the context used to start the service and to post the offline status.
        mContext = context;
        return mInstance;
    }

    /**
     * Called after login: keeps the user for the offline report and beats now and each minute.
     */
    public static void start() {
        mUser = JZInfo.getInstance().getUserInfo();
        // Removing first means a second start does not leave two beat chains running at once.
        mHandler.removeCallbacks(mBeat);
        mHandler.post(mBeat);
    }

    public static void update() {
        if (mContext != null) {
            mContext.startService(new Intent(mContext, TimeService.class));
        }
    }

    public static void stop() {
        mHandler.removeCallbacks(mBeat);
        // Offline is sent only if start captured a user. A start while nobody was logged in leaves
        // mUser null, so nothing is posted.
        if (mUser != null && mContext != null) {
            post(mContext, mUser, STATUS_OFFLINE, new HttpClient.HttpResponseListener() {
                @Override
                public void onSucceed(Object data) {
                    JLog.d(TAG, "offline sent");
                }

                @Override
                public void onFailed(HttpClientError error) {
                    JLog.e(TAG, "offline fail: " + error.messages);
                }
            });
        }
        // Clearing the user makes a repeated stop send nothing.
        mUser = null;
    }

    /**
     * Sends the logged-in user's status; nothing while nobody is logged in.
     */
    public static void sendRequestStatus(Context context, int status, HttpClient.HttpResponseListener listener) {
        if (!JZInfo.getInstance().getIsLogined()) {
            JLog.e(TAG, "heartbeat: not login");
            return;
        }
        // Assumes that JZInfo sets the logged-in flag only together with a user, since post reads
        // that user's fields.
        post(context, JZInfo.getInstance().getUserInfo(), status, listener);
    }

    private static void post(Context context, UserEntity user, int status, HttpClient.HttpResponseListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", user.getGid());
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        map.put("status", status);
        HttpClient.getInstance().httpPost(context, JZAPI.API_HEART_BEAT, map, listener);
    }
}
