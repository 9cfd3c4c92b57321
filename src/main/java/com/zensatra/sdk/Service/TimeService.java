/*
 * Sends an online heartbeat at most once every three minutes. Each intent, handled on the
 * IntentService worker thread, compares the "timestamp" saved in the "jz_heartbeattask"
 * preferences with now. If the gap is 3.0 minutes or more, it calls
 * HeartBeatManager.sendRequestStatus. Only a successful response stores a new timestamp, so after
 * a failure the old one stays and the next intent tries again.
 */
package com.zensatra.sdk.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.sdk.manager.HeartBeatManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeService extends IntentService {
	
	private static final String TAG = "TimeService";
	private static SharedPreferences mPreferences;

	public TimeService() {
		super("TimeService");
	}

	@Override
	public void onCreate() {
		// The static preferences are set here, before any onHandleIntent runs.
		mPreferences = getSharedPreferences("jz_heartbeattask", Context.MODE_PRIVATE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 取得出上次时间值在和本次时间比较
		long lastTime = getLastTime();
		long curTime = System.currentTimeMillis();
		Double diff = timeDiff(lastTime, curTime);
		JLog.d(TAG, "lastTime: " + getDateToString(lastTime));
		JLog.d(TAG, "curTime: " + getDateToString(curTime));
		JLog.d(TAG, "diff: " + diff);
		// 每3分钟发送一次在线状态请求
		if (diff >= 3.0) {
			JLog.d(TAG, "timeDiff >= 3");
			// 发送在线请求
			HeartBeatManager.sendRequestStatus(this, HeartBeatManager.STATUS_ONLINE, new HttpClient.HttpResponseListener() {

				@Override
				public void onSucceed(Object data) {
					// 保存当前时间值
					saveCurrentTime();
				}

				@Override
				public void onFailed(HttpClientError error) {

				}
			});
		}
	}

	// 取得上次时间值
	private long getLastTime() {
		return mPreferences.getLong("timestamp", 0);
	}

	// 保存时间值
	private long saveCurrentTime() {
		long timeStamp = System.currentTimeMillis();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong("timestamp", timeStamp);
		editor.commit();
		return timeStamp;
	}

	// 两次时间差值，单位:分钟
	private Double timeDiff(long start, long end) {
		long diffMillis = (end - start);
		// Minutes are rounded half-up to two decimals: 179,400 ms gives 2.99 and no heartbeat,
		// while 180,000 ms gives 3.00 and one.
		return new BigDecimal(diffMillis / (float) (60 * 1000)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// 将毫秒数转换成String
	public static String getDateToString(long milSecond) {
		String pattern = "yyyy-MM-dd HH:mm:ss";
		Date date = new Date(milSecond);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}
}
