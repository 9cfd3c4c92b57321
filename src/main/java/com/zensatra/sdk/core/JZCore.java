/*
 * Drives a game SDK session on Android. init reads cached device identifiers, waits briefly for an
 * OAID on API 29 and above, registers the device with the server and builds the login, pay, notice
 * and personal-centre web dialogs; login, pay, role reporting and the floating ball all depend on
 * that step having succeeded. State is shared through static fields, the JZInfo and CacheHelper
 * singletons and the dialogs held here, and outcomes reach the game through SDKListener callbacks.
 * mContext must be an Activity set with setContext before init, since most paths cast it. The
 * expected order is setContext, init, login, then pay or submitGameInfo, with the Activity
 * lifecycle calls forwarded as they happen.
 */
package com.zensatra.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensatra.common.log.JLog;
import com.zensatra.common.net.HttpClient;
import com.zensatra.common.net.HttpClientError;
import com.zensatra.common.permissions.OnPermission;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.Service.FloatService;
import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.entity.InitEntity;
import com.zensatra.sdk.entity.UserEntity;
import com.zensatra.sdk.helper.CacheHelper;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.manager.HeartBeatManager;
import com.zensatra.sdk.open.IPermissionListener;
import com.zensatra.sdk.open.PayParams;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SDKUser;
import com.zensatra.sdk.open.SwitchLoginCallback;
import com.zensatra.sdk.widget.AutoLoginDialog;
import com.zensatra.sdk.widget.CenterWebViewDialog;
import com.zensatra.sdk.widget.JZDialog;
import com.zensatra.sdk.widget.PopWebViewDialog;
import com.zensatra.sdk.widget.floatview.FloatView;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields (dialogs, flags, listeners) belong to the singleton and are lost when onDestroy
 * drops it, while the static context, OAID helper, OAID and isInited survive. After onDestroy a
 * new instance needs init again before login, pay or dialogOpen, since those use dialogs that only
 * doinit creates.
 */
public class JZCore {
    public static final String TAG = "JZCore";

    public static JZCore mInstance;
    /**
     * Cast to Activity for runOnUiThread, startActivityForResult and the dialog helper singletons,
     * so it must be an Activity; static, so it outlives an instance dropped by onDestroy.
     */
    private static Context mContext;
    private static Context mAppContext;
    /**
     * Static and shared by every JZCore instance. doinitApi29 sets it, atomically, as only one of
     * its two paths may run doinit; each init on API 29+ without a cached OAID clears it first.
     */
    private static final AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * Lazy creation under the class lock; because onDestroy sets mInstance to null, the next call
     * here builds a fresh instance with none of the old dialogs.
     */
    public static synchronized JZCore getInstance() {
        if (mInstance == null) {
            mInstance = new JZCore();
        }
        return mInstance;
    }

    /**
     * These three web dialogs are rebuilt on every doinit call before the init request is sent, so
     * they exist even when that request fails.
     */
    private CenterWebViewDialog mLoginDialog;
    private CenterWebViewDialog mToastDialog;
    private CenterWebViewDialog mPayDialog;
    /**
     * Created only when the init response has statusCode 200; startFloatingView, dialogOpen,
     * dialogDismiss, onResume and onActivityResult with request code 100 read it, so those need a
     * successful init first.
     */
    private PopWebViewDialog mPopWebViewDialog;
    /**
     * Built on the first startFloatingView and reused afterwards; its icon is fixed at that
     * moment, so a later change of version or init state does not alter it.
     */
    private FloatView mFloatView;
    private AutoLoginDialog mAutoDialog;
    /**
     * True from a start call until the next stop. startFloatingView, startFloatingService and both
     * stop methods share it, so a stop acts only when a start has run since the last stop.
     */
    private boolean mFloatingIsShow = false;
    /**
     * Mirror of the "firstrun" preference read during tips "5"; set false when the notice page
     * answers "2".
     */
    private boolean isFirstRun;
    /**
     * Listener of the latest autoLogin or doLoginAuth call; onAuthResult reports the third-party
     * login result through it and does nothing while it is null.
     */
    private SDKListener mThirAuthListener;
    /**
     * Handed to the personal-centre dialog when doinit builds it.
     */
    private SwitchLoginCallback mSwitchLoginListener;
    /**
     * Static, so it persists across init calls and instances; init reuses it once mOaid holds a
     * value.
     */
    private static OAIDSDKHelper mOaidHelper;
    /**
     * Last OAID seen, taken from the cache or set by the helper callback, and empty when the
     * callback gives no usable id. It stays null until one of those runs; doinit treats null like
     * empty and sends no oaid key.
     */
    private static String mOaid;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setAppContext(Context context) {
        mAppContext = context;
    }

    /**
     * Tab list for the personal-centre dialog, used when the init response has no "fpages" array.
     * Each entry carries an index, a title, an icon resource name, a page address and query
     * parameters whose ids are empty. Without channel info the version is taken as "1.1"; the
     * piece that Utils.getStrIndex returns for separator "." and index 2 decides between the
     * two-tab default and a three-tab list.
     */
    private static String getDefaultDialogData() {
        String data = "[{\"idx\":0,\"title\":\"客服\",\"res\":\"help\",\"url\":\"https://h5sdk.gamesdk.example/sdk/personal/customer\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}},{\"idx\":1,\"title\":\"个人\",\"res\":\"message\",\"url\":\"https://h5sdk.gamesdk.example/sdk/personal/index\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}}]";
        String ver;
        String sdkver;
        if (JZInfo.getInstance().getChannelInfo() == null) {
            sdkver = "1.1";
        } else {
            sdkver = JZInfo.getInstance().getChannelInfo().getVer();
        }
        // An empty version skips getStrIndex and yields an empty piece, which never matches "8".
        if (TextUtils.isEmpty(sdkver)) {
            ver = "";
        } else {
            ver = Utils.getStrIndex(sdkver, ".", 2);
        }
        // The only caller is doinit after setIsInited(true), so on that path the first condition
        // holds and the choice rests on the version piece alone.
        if (JZInfo.getInstance().getIsInited() && "8".equals(ver)) {
            data = "[{\"idx\":0,\"title\":\"红包\",\"res\":\"hb\",\"url\":\"https://h5sdk.gamesdk.example/hongbao/lists\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\"}},{\"idx\":1,\"title\":\"客服\",\"res\":\"help\",\"url\":\"https://h5sdk.gamesdk.example/hongbao/personal\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}},{\"idx\":2,\"title\":\"个人\",\"res\":\"message\",\"url\":\"https://h5sdk.gamesdk.example/sdk/personal/index\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"type\":\"nvandroid\",\"username\":\"\"}}]";
        }
        return data;
    }

    /**
     * Starts device registration; the outcome arrives later through listener.onInitSuccess or
     * onInitFail, sometimes only after a notice dialog. CacheHelper is set up on first use so the
     * identifier getters below have data. Device values are read once here and passed unchanged
     * through doinitApi29 to doinit, so anything cached after this point is not seen by this
     * attempt.
     */
    public void init(final SDKListener listener) {
        if (!CacheHelper.getIsInited()) {
            CacheHelper.getInstance().init(mContext);
        }
        final String oaid = CacheHelper.getInstance().getOaid();
        final String imei = CacheHelper.getInstance().getImei();
        final String phoneModel = CacheHelper.getInstance().getPhoneModel();
        final String operator = DeviceUtil.getOperator(mContext);
        final String sysOs = CacheHelper.getInstance().getSysOs();
        final String screenSize = CacheHelper.getInstance().getScreenSize();
        final String androidid = CacheHelper.getInstance().getAndroidid();
        final String gid = JZInfo.getInstance().getSdkInfo().getGid();
        final String gkey = JZInfo.getInstance().getSdkInfo().getGkey();

        // Creates the analytics and heartbeat singletons with the current context before doinit
        // configures analytics and a login starts the heartbeat.
        AnalyticsManager.getInstance(mContext);
        HeartBeatManager.getInstance(mContext);

        // Preloaded only while OAIDSDKHelper reports the library as not loaded, so repeated init
        // calls skip it.
        if (!OAIDSDKHelper.isLibraryLoaded()) {
            OAIDSDKHelper.preLoad(mContext);
        }

        // On API 29 (Q) and above an OAID is fetched unless one is cached. Below it no OAID is
        // sent at all, because the empty string in the last branch makes doinit omit the oaid key.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(oaid)) {
                // Example of the race this reset allows: a callback after 300 ms runs doinit with
                // the fresh OAID and the fallback at 1000 ms finds the flag taken and returns; a
                // callback after 1500 ms finds the fallback already ran without an OAID, but it
                // still caches the id, so the next init takes the cached branch.
                isInited.set(false);
                try {
                    // A new helper is built on the first attempt or while no OAID has been
                    // obtained. Once mOaid holds a value the existing helper is reused, and its
                    // callback still carries the listener and device values of the init call that
                    // created it.
                    if (mOaidHelper == null || TextUtils.isEmpty(mOaid)) {
                        mOaidHelper = new OAIDSDKHelper(new OAIDSDKHelper.AppIdsUpdater() {
                            @Override
                            public void onIdsValid(String oaid) {
                                JLog.d(TAG, "oaid: " + oaid);
                                // An empty id or either all-zero form is not cached and leaves
                                // mOaid empty, so doinit sends no oaid for it.
                                if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid) && !"00000000000000000000000000000000".equals(oaid)) {
                                    mOaid = oaid;
                                    CacheHelper.getInstance().setOaid(mOaid);
                                } else {
                                    mOaid = "";
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted through runOnUiThread because the callback thread
                                        // is not known and doinit creates dialogs; isMain true
                                        // lets this path run doinit without the fallback's delay.
                                        doinitApi29(imei, mOaid, phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener, true);
                                    }
                                });
                            }
                        });
                    }
                    // If mOaidHelper.init throws, the catch below skips the fallback on the next
                    // line, and doinit then runs only if the helper's callback still fires.
                    mOaidHelper.init(mContext);
                    // The fallback takes mOaid as it stands now; on a first attempt where the
                    // callback has not yet run it is still null, so a fallback win sends no oaid.
                    doinitApi29(imei, mOaid, phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A cached OAID is used directly, without the helper, the flag or the one-second
                // wait.
                mOaid = oaid;
                doinit(imei, mOaid, phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener);
            }
        } else {
            doinit(imei, "", phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener);
        }
    }

    /**
     * Runs doinit at most once per init call, guarded by isInited. With isMain false, a background
     * thread waits 1000 ms and then posts doinit to the UI thread; this is the fallback for when
     * no OAID callback arrives. With isMain true (the OAID callback), doinit runs at once.
     * Whichever path sets isInited first is the one that runs; the other does nothing.
     */
    private void doinitApi29(final String imei, final String oaid, final String phoneModel, final String operator, final String sysOs, final String screenSize, final String androidid, final String gid, final String gkey, final SDKListener listener, boolean isMain) {
        if (!isMain) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the catch only prints the trace and this
                        // path never runs doinit.
                        Thread.sleep(1000);
                        // compareAndSet makes the check and the claim a single step, so the
                        // callback racing on another thread cannot also pass.
                        if (isInited.compareAndSet(false, true)) {
                            JLog.d(TAG, "doinit 1");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doinit(imei, oaid, phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener);
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            if (isInited.compareAndSet(false, true)) {
                JLog.d(TAG, "doinit 2");
                doinit(imei, oaid, phoneModel, operator, sysOs, screenSize, androidid, gid, gkey, listener);
            }
        }
    }

    /**
     * Configures analytics, builds the dialogs and posts the device registration, reporting
     * through listener. Public, so it can also be called directly with device values; the init
     * flow reaches it once per attempt. Channel info, when present, overrides the defaults below
     * for channel type, package timestamp and platform type, and an empty ctype is only logged
     * while the request still goes out.
     */
    public void doinit(final String imei, final String oaid, final String phoneModel, final String operator, final String sysOs, final String screenSize, final String androidid, final String gid, final String gkey, final SDKListener listener) {
        String ctype = "";
        String gos = "nvandroid";
        String deviceno = "";
        String pkts = "0";
        if (JZInfo.getInstance().getChannelInfo() != null) {
            ctype = JZInfo.getInstance().getChannelInfo().getCtype();
            pkts = JZInfo.getInstance().getChannelInfo().getTs();
            gos = JZInfo.getInstance().getChannelInfo().getGos();
        }

        if (TextUtils.isEmpty(ctype)) {
            JLog.e(TAG, "ctype null");
        }

        // Analytics reporting is switched off when channel info or its advert data is missing, or
        // when that data is not valid JSON. In the JSON case AnalyticsManager.init is skipped as
        // well, while the missing-data cases still call it with the identifiers alone.
        try {
            HashMap<String, Object> amap = new HashMap<>();
            if (JZInfo.getInstance().getChannelInfo() != null) {
                String aData = JZInfo.getInstance().getChannelInfo().getAdvertData();
                if (!TextUtils.isEmpty(aData)) {
                    JSONObject jsondata = new JSONObject(aData);
                    amap.put("analytics_data", jsondata);
                } else {
                    AnalyticsManager.setIsReport(false);
                    JLog.e(TAG, "analytics init fail,channel data empty");
                }
            } else {
                AnalyticsManager.setIsReport(false);
                JLog.e(TAG, "analytics init fail,channel null");
            }
            if (!TextUtils.isEmpty(oaid)) {
                amap.put("oaid", oaid);
            }
            // deviceno comes from the cache and is empty on a first run; the server's value is
            // cached only after a successful init further down.
            if (!TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())) {
                deviceno = CacheHelper.getInstance().getDeviceno();
            }
            amap.put("androidid", androidid);
            amap.put("imei", imei);
            amap.put("ctype", ctype);
            amap.put("gid", gid);
            amap.put("deviceno", deviceno);
            amap.put("url", JZAPI.API_REPORT);
            AnalyticsManager.init(mContext, amap);
        } catch (JSONException e) {
            AnalyticsManager.setIsReport(false);
            JLog.e(TAG, "analytics init fail,e:" + e.getMessage());
        }

        // Registration body: the identifiers sent to analytics plus game key, device model, screen
        // size, operator, OS, package timestamp and platform type; oaid is added only when
        // non-empty.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gid", gid);
        map.put("gkey", gkey);
        map.put("ctype", ctype);
        map.put("imei", imei);
        map.put("androidid", androidid);
        map.put("phoneModel", phoneModel);
        map.put("screenSize", screenSize);
        map.put("operator", operator);
        map.put("sysOs", sysOs);
        map.put("pk_ts", pkts);
        map.put("type", gos);
        map.put("deviceno", deviceno);
        if (!TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        }

        // A notice that an earlier init left open is closed before its dialog is replaced.
        if (mToastDialog != null && mToastDialog.isShown()) {
            mToastDialog.dismiss();
        }
        // Rebuilt on every call, before the request is sent, each paired with the helper singleton
        // obtained for mContext, which is cast to Activity here.
        mAutoDialog = AutoLoginDialog.newInstance(mContext);
        mLoginDialog = CenterWebViewDialog.newInstance(mContext, LoginClass.getInstance((Activity) mContext), "login");
        mPayDialog = CenterWebViewDialog.newInstance(mContext, XzzfPayClass.getInstance((Activity) mContext), "ipaynow");
        mToastDialog = CenterWebViewDialog.newInstance(mContext, ToastClass.getInstance((Activity) mContext), "initdlg");


        // A statusCode that is missing or not above zero, any code other than 200, a body that is
        // not JSON, a required field that is missing, or a transport error each end in
        // onInitFail("false").
        HttpClient.getInstance().httpPost(mContext, JZAPI.INTERFACE_INIT, map, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                String strData = (String) data;
                try {
                    JSONObject json = new JSONObject(strData);
                    JLog.d(TAG, "onActivityResult: json:" + json);
                    int code = json.optInt("statusCode", 0);
                    String msg = json.optString("message");
                    if (code > 0) {
                        if (code == 200) {
                            // deviceid and deviceno are required: getString throws when either is
                            // missing, which lands in the catch and fails init before JZInfo is
                            // touched.
                            JSONObject datajson = json.getJSONObject("data");
                            InitEntity initInfo = new InitEntity();
                            initInfo.setGid(gid);

                            initInfo.setDeviceID(datajson.getString("deviceid"));
                            initInfo.setDeviceNo(datajson.getString("deviceno"));

                            boolean isCheck;
                            // ischeck defaults to 1, so the emulator check runs unless the server
                            // sends exactly 0.
                            if (datajson.optInt("ischeck", 1) == 0) {
                                isCheck = false;
                            } else {
                                isCheck = true;
                            }
                            initInfo.setCheck(isCheck);

                            boolean addict_onoff;
                            // addict_onoff defaults to 0, so it is off unless the server sends a
                            // non-zero value.
                            if (datajson.optInt("addict_onoff", 0) == 0) {
                                addict_onoff = false;
                            } else {
                                addict_onoff = true;
                            }
                            initInfo.setAddict_onoff(addict_onoff);

                            // gtype picks the route in login and becomes "nvandroid" when absent;
                            // gparams holds the encoded settings that doLoginAuth decodes for the
                            // third-party route, empty when absent.
                            String gtype = datajson.optString("gtype", "nvandroid");
                            initInfo.setGtype(gtype);
                            String gparams = datajson.optString("gparams");
                            initInfo.setGparams(gparams);
                            // Kept for the cache writes below, which store it only when no device
                            // number is cached yet, so the first one received stays in use.
                            String deviceno = datajson.getString("deviceno");

                            // JZInfo is marked inited before the page list, whose default depends
                            // on it, and before the tips switch. It stays true on the tips "2" and
                            // "3" paths that report onInitFail, and on the emulator path. login and
                            // pay only check this flag.
                            JZInfo.getInstance().setInitInfo(initInfo);
                            JZInfo.getInstance().setIsInited(true);

                            // The server's "fpages" array wins; otherwise the built-in list is
                            // parsed and passed in the same way.
                            JSONArray pagesList = json.optJSONArray("fpages");
                            if (pagesList != null) {
                                mPopWebViewDialog = PopWebViewDialog.newInstance(mContext, WXAuthClass.getInstance((Activity) mContext), "android",pagesList.toString());
                            } else {
                                pagesList = new JSONArray(getDefaultDialogData());
                                mPopWebViewDialog = PopWebViewDialog.newInstance(mContext, WXAuthClass.getInstance((Activity) mContext), "android",pagesList.toString());
                            }
                            // Applied only when the dialog is built, so a callback set later
                            // through setSwitchLoginCallback reaches this dialog only after the
                            // next successful init.
                            mPopWebViewDialog.setSwitchLoginListener(mSwitchLoginListener);
                            // The personal centre's other answers close it.
                            mPopWebViewDialog.setListener(new DialogListener() {
                                @Override
                                public void onSuccess(String msg) {
                                    dialogDismiss();
                                }

                                @Override
                                public void onFail(String msg) {
                                    dialogDismiss();
                                }

                                @Override
                                public void onCancel(String msg) {
                                    dialogDismiss();
                                }
                            });

                            // optString yields "" for a missing tips field, which matches no case
                            // below, so init goes straight on to the emulator check; a missing
                            // tip_page leaves the notice address as JZAPI.API_JZYX alone.
                            String tips = datajson.optString("tips");
                            String tip_route = datajson.optString("tip_page");

                            HashMap<String, String> lmap = new HashMap<>();
                            // Concatenating with "" turns a null gid or ctype into the text "null"
                            // in the notice URL; without channel info ctype is empty.
                            String gameId = "" + JZInfo.getInstance().getSdkInfo().getGid();
                            String ctype = JZInfo.getInstance().getChannelInfo() == null ? "" : "" + JZInfo.getInstance().getChannelInfo().getCtype();
                            lmap.put("gid", gameId);
                            lmap.put("ctype", ctype);
                            // Example: tip_page "notice" with gid "10" and ctype "c1" gives
                            // JZAPI.API_JZYX followed by "notice", which HttpClient.getAppendUrl
                            // then combines with gid and ctype.
                            String tipUrl = JZAPI.API_JZYX + tip_route;
                            String url = HttpClient.getAppendUrl(tipUrl, lmap);
                            // 1 and 4 show a dismissable notice, 2 and 3 stop init, 5 is shown only on first run
                            switch (tips) {
                                // Tips "1": the notice can be closed by back or by touching
                                // outside, and init goes on to the emulator check and
                                // onInitSuccess without waiting for the page.
                                case "1":
                                    mToastDialog.show();
                                    mToastDialog.setDialogWindowAttr();
                                    mToastDialog.loadPageUrl(url);
                                    mToastDialog.setCancelable(true);
                                    mToastDialog.setCanceledOnTouchOutside(true);
                                    break;
                                // Tips "2": the notice stays up without the close settings, init
                                // is reported failed at once, and any non-empty success message
                                // from the page ends the game through onExitSuccess.
                                case "2":
                                    mToastDialog.show();
                                    mToastDialog.setDialogWindowAttr();
                                    mToastDialog.loadPageUrl(url);
                                    mToastDialog.setListener(new DialogListener() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                listener.onExitSuccess();
                                            }
                                        }

                                        @Override
                                        public void onFail(String msg) {

                                        }

                                        @Override
                                        public void onCancel(String msg) {

                                        }
                                    });
                                    listener.onInitFail("strong tips,init fail");
                                    return;
                                // Tips "3": as "2", but only the message "1" triggers
                                // onExitSuccess; other messages are ignored.
                                case "3":
                                    mToastDialog.show();
                                    mToastDialog.setDialogWindowAttr();
                                    mToastDialog.loadPageUrl(url);
                                    mToastDialog.setListener(new DialogListener() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            if ("1".equals(msg)) {
                                                listener.onExitSuccess();
                                            }
                                        }

                                        @Override
                                        public void onFail(String msg) {

                                        }

                                        @Override
                                        public void onCancel(String msg) {

                                        }
                                    });
                                    listener.onInitFail("strong tips,init fail");
                                    return;
                                // Tips "4": as "1", with the larger window size.
                                case "4":
                                    mToastDialog.show();
                                    mToastDialog.setLargerDialogWindowAttr();
                                    mToastDialog.loadPageUrl(url);
                                    mToastDialog.setCancelable(true);
                                    mToastDialog.setCanceledOnTouchOutside(true);
                                    break;
                                // Tips "5": a first-run notice. Success waits for the page: "2"
                                // records that the first run is over, caches the device number if
                                // none is, reports onInitSuccess and closes the notice, while "1"
                                // exits. Later runs skip the notice and succeed at once. This case
                                // returns before the emulator check, so ischeck has no effect on
                                // it.
                                case "5":
                                    SharedPreferences sp = mContext.getSharedPreferences("jzgame", Context.MODE_PRIVATE);
                                    isFirstRun = sp.getBoolean("firstrun", true);
                                    if (isFirstRun) {
                                        mToastDialog.show();
                                        mToastDialog.setLargerDialogWindowAttr();
                                        mToastDialog.loadPageUrl(url);
                                        mToastDialog.setListener(new DialogListener() {
                                            @Override
                                            public void onSuccess(String msg) {
                                                if ("2".equals(msg)) {
                                                    isFirstRun = false;
                                                    SharedPreferences.Editor se = sp.edit();
                                                    se.putBoolean("firstrun", false);
                                                    // commit writes synchronously, so the flag is stored
                                                    // before onInitSuccess is reported.
                                                    se.commit();
                                                    if (TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())) {
                                                        CacheHelper.getInstance().setDeviceno(deviceno);
                                                    }
                                                    listener.onInitSuccess("success");
                                                    mToastDialog.dismiss();
                                                } else if ("1".equals(msg)) {
                                                    listener.onExitSuccess();
                                                }
                                            }

                                            @Override
                                            public void onFail(String msg) {

                                            }

                                            @Override
                                            public void onCancel(String msg) {

                                            }
                                        });
                                    } else {
                                        if (TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())) {
                                            CacheHelper.getInstance().setDeviceno(deviceno);
                                        }
                                        listener.onInitSuccess("success");
                                    }
                                    return;
                            }

                            // The emulator result comes from the return value and the callback is
                            // left empty. On an emulator init fails and the device number is not
                            // cached.
                            if (isCheck) {
                                boolean isSimulator = EasyProtectorLib.checkIsRunningInEmulator(mContext, new EmulatorCheckCallback() {
                                    @Override
                                    public void findEmulator(String emulatorInfo) {

                                    }
                                });
                                if (isSimulator) {
                                    listener.onInitFail("not support simulator");
                                    return;
                                }
                            }
                            // Example: a 200 response with deviceid "a", deviceno "b" and no tips,
                            // on a real device with nothing cached, stores "b" and reports
                            // success; a later init that receives "c" leaves "b" cached.
                            if (TextUtils.isEmpty(CacheHelper.getInstance().getDeviceno())) {
                                CacheHelper.getInstance().setDeviceno(deviceno);
                            }
                            listener.onInitSuccess("success");

                        } else {
                            // statusCode above zero but not 200: the server message is logged and
                            // the same generic "false" is reported.
                            JLog.e(TAG, "init fail: " + msg);
                            listener.onInitFail("false");
                        }
                    } else {
                        JLog.e(TAG, "init fail: " + json);
                        listener.onInitFail("false");
                    }
                } catch (JSONException e) {
                    JLog.e(TAG, "init fail: ", e);
                    listener.onInitFail("false");
                }
            }

            @Override
            public void onFailed(HttpClientError error) {
                // Transport errors report the same "false" as server errors, so the listener
                // cannot tell them apart.
                JLog.e(TAG, "init fail: " + error.messages);
                listener.onInitFail("false");
            }
        });
    }

    /**
     * Shows the floating ball only while logged in and while the personal-centre dialog is closed;
     * it reads mPopWebViewDialog, so init must have succeeded. It runs after each login, on resume
     * and when the personal-centre or pay dialog closes. The ball is created once, its icon chosen
     * from the same version piece as getDefaultDialogData, and pressing it opens the personal
     * centre.
     */
    private void startFloatingView() {
        if (JZInfo.getInstance().getIsLogined() && !mPopWebViewDialog.isShown()) {
            JLog.d(TAG, "startFloating");
            // Set before the ball is shown so stopFloatingView will act on it; it is set again on
            // every call, even when the ball is already up.
            mFloatingIsShow = true;
            if (mFloatView == null) {
                String ver;
                String sdkver;
                if (JZInfo.getInstance().getChannelInfo() == null) {
                    sdkver = "1.1";
                } else {
                    sdkver = JZInfo.getInstance().getChannelInfo().getVer();
                }
                if (TextUtils.isEmpty(sdkver)) {
                    ver = "";
                } else {
                    ver = Utils.getStrIndex(sdkver, ".", 2);
                }
                String floatIconRes = "jzyx_float_icon";
                // Example: inited with the version piece "8" gives the jzyx_icon_float_hb icon;
                // any other piece keeps jzyx_float_icon.
                if (JZInfo.getInstance().getIsInited() && "8".equals(ver)) {
                    floatIconRes = "jzyx_icon_float_hb";
                }
                mFloatView = new FloatView(mContext, floatIconRes);
                mFloatView.setListener(new FloatView.FloatListener() {
                    @Override
                    public void onPressDown() {
                        dialogOpen();
                    }
                });
            }
            mFloatView.showFloatingBall();
        }
    }


    /**
     * Hides the ball only when a start has run since the last stop and a context exists. The flag
     * is cleared before posting, so pay's two calls post one hide; the hide goes through
     * runOnUiThread whichever thread calls.
     */
    private void stopFloatingView() {
        if (mFloatingIsShow) {
            if (mContext != null) {
                mFloatingIsShow = false;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFloatView.dissmissFloatingBall();
                    }
                });
            }

        }
    }

    private void startFloatingService() {
        if (JZInfo.getInstance().getIsLogined() && !mPopWebViewDialog.isShown()) {
            JLog.d(TAG, "startFloating");
            mFloatingIsShow = true;
            Intent serviceStart = new Intent(mContext, FloatService.class);
            mContext.startService(serviceStart);
        }
    }

    /**
     * Stops FloatService when the shared flag is set; since stopFloatingView uses the same flag,
     * whichever stop runs first clears it and the other then does nothing.
     */
    public void stopFloatingService() {
        if (mFloatingIsShow) {
            mFloatingIsShow = false;
            JLog.d(TAG, "stopFloating");
            Intent serviceStart = new Intent(mContext, FloatService.class);
            mContext.stopService(serviceStart);
        }
    }

    /**
     * Opens the personal centre on its first tab when it is not already showing, and hides the
     * ball while it is up; pressing the ball leads here. The dismiss listener set below brings the
     * ball back whether the dialog closes by back, outside touch or dismiss.
     */
    public void dialogOpen() {
        if (!mPopWebViewDialog.isShown()) {
            HashMap<String, String> lmap = new HashMap<>();
            String gameId = "";
            String uid = "";
            if (JZInfo.getInstance().getUserInfo() != null) {
                gameId = JZInfo.getInstance().getUserInfo().getGid();
                uid = JZInfo.getInstance().getUserInfo().getUid();
            } else {
                JLog.e(TAG, "user params error: userInfo null");
            }
            lmap.put("gid", gameId);
            lmap.put("uid", uid);
            lmap.put("type", JZInfo.getInstance().getChannelInfo() == null ? "" : JZInfo.getInstance().getChannelInfo().getGos());
            String url = HttpClient.getAppendUrl(JZAPI.API_HB, lmap);
            // Window settings, tab and listeners are applied before showDialog; the ball is
            // stopped last, once the dialog is up.
            mPopWebViewDialog.setDialogWindow();
            mPopWebViewDialog.selectTab(0);
            mPopWebViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startFloatingView();
                }
            });
            mPopWebViewDialog.setCancelable(true);
            mPopWebViewDialog.setCanceledOnTouchOutside(true);
            mPopWebViewDialog.showDialog();
            mPopWebViewDialog.onDetachedFromWindow();
            stopFloatingView();
        }
    }

    /**
     * Restarts the ball after closing, which startFloatingView now allows because the dialog is no
     * longer shown; when the dialog is already closed nothing happens.
     */
    private void dialogDismiss() {
        if (mPopWebViewDialog.isShown()) {
            mPopWebViewDialog.dismiss();
            startFloatingView();
        }
    }

    public void register(HashMap<String, Object> params) {
    }


    /**
     * Picks a login route after checking that a game id is configured and init succeeded; each
     * failed check reports onLoginFail. gtype "wxandroid" starts the third-party authorisation,
     * while "nvandroid", any other value and an empty gtype use the cached session or the login
     * dialog.
     */
    public void login(final SDKListener listener) {
        String ctype = "";
        String gameId = JZInfo.getInstance().getSdkInfo().getGid();
        if (JZInfo.getInstance().getChannelInfo() != null) {
            ctype = JZInfo.getInstance().getChannelInfo().getCtype();
        }

        if (!TextUtils.isEmpty(gameId)) {
            if (JZInfo.getInstance().getIsInited()) {
                String gtype = JZInfo.getInstance().getInitInfo().getGtype();
                if (!TextUtils.isEmpty(gtype)) {
                    switch (gtype) {
                        case "wxandroid":
                            doLoginAuth(gameId, ctype, listener);
                            break;
                        case "nvandroid":
                        default:
                            String uid = CacheHelper.getInstance().getUid();
                            String token = CacheHelper.getInstance().getUserToken();
                            boolean isAuto = CacheHelper.getInstance().isAutoLogin();
                            boolean isSwitched = CacheHelper.getInstance().isSwitched();
                            // Auto login needs a cached uid and token, the auto-login flag, and no
                            // switch since the last dialog login. Example: after switchLogin sets
                            // switched, the next login shows the dialog even with a valid token,
                            // and a dialog login clears switched again.
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && isAuto && !isSwitched) {
                                autoLogin(gameId, ctype, uid, token, listener);
                            } else {
                                doLoginDialog(gameId, ctype, listener);
                            }
                            break;
                    }
                } else {
                    doLoginDialog(gameId, ctype, listener);
                }
            } else {
                JLog.e(TAG, "not init");
                listener.onLoginFail("fail,not init");
            }
        } else {
            JLog.e(TAG, "sdk params null");
            listener.onLoginFail("fail");
        }
    }

    /**
     * Asks the auto-login endpoint, with the cached uid and token, whether this account may log in
     * automatically next time, and stores the answer in CacheHelper. The answer is kept only when
     * the returned uid and token equal the cached ones; a mismatch stores false. Other status
     * codes, a failed request or bad JSON only log and leave the flag as it was. The gid comes
     * from the init info, so init must have succeeded.
     */
    private void getIsAutoLogin() {
        String sdkver;
        if (JZInfo.getInstance().getChannelInfo() == null) {
            sdkver = "1.1";
        } else {
            sdkver = JZInfo.getInstance().getChannelInfo().getVer();
        }

        String uid = CacheHelper.getInstance().getUid();
        String token = CacheHelper.getInstance().getUserToken();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            HashMap<String, Object> lmap = new HashMap<>();
            lmap.put("gid", JZInfo.getInstance().getInitInfo().getGid());
            lmap.put("uid", uid);
            lmap.put("access_token", token);
            lmap.put("ctype", JZInfo.getInstance().getChannelInfo() == null ? "" : JZInfo.getInstance().getChannelInfo().getCtype());
            lmap.put("phone_model", CacheHelper.getInstance().getPhoneModel());
            lmap.put("type", "nvandroid");
            lmap.put("sdkver", sdkver);
            lmap.put("deviceno", CacheHelper.getInstance().getDeviceno());
            lmap.put("imei", CacheHelper.getInstance().getImei());
            lmap.put("androidid", CacheHelper.getInstance().getAndroidid());
            lmap.put("oaid", CacheHelper.getInstance().getOaid());
            // ver "0" is sent on both auto-login requests, while the login page address carries
            // ver "1".
            lmap.put("ver", "0");
            HttpClient.getInstance().httpPost(mContext, JZAPI.API_AUTOLOGIN, lmap, new HttpClient.HttpResponseListener() {
                @Override
                public void onSucceed(Object data) {
                    String strData = (String) data;
                    try {
                        JSONObject json = new JSONObject(strData);
                        JLog.d(TAG, "auto Login: json:" + json);
                        int code = json.optInt("statusCode", 0);
                        String msg = json.optString("message");
                        if (code > 0) {
                            switch (code) {
                                case 200:
                                    JSONObject dataJSon = json.getJSONObject("data");
                                    String uid = dataJSon.optString("uid");
                                    String token = dataJSon.optString("access_token");
                                    boolean is_auto = dataJSon.optBoolean("is_auto_login", false);
                                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                                        String localUid = CacheHelper.getInstance().getUid();
                                        String localToken = CacheHelper.getInstance().getUserToken();
                                        if (uid.equals(localUid) && token.equals(localToken)) {
                                            CacheHelper.getInstance().setAutoLogin(is_auto);
                                        } else {
                                            CacheHelper.getInstance().setAutoLogin(false);
                                            JLog.e(TAG, "is autologin error: local diff");
                                        }
                                    }
                                    break;
                                default:
                                    JLog.e(TAG, "is autologin error: params diff");
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        JLog.e(TAG, "is autologin error: ", e);
                    }
                }

                @Override
                public void onFailed(HttpClientError error) {
                    JLog.e(TAG, "is autologin error: http error" + error.messages);
                }
            });
        } else {
            JLog.e(TAG, "get is autolog error, uid or token null");
        }
    }

    /**
     * Logs in with the cached session. While the login dialog is showing it only logs and the
     * listener is never called. When already logged in it answers at once with the given uid and
     * token and sends no request. Otherwise it greets the cached account with a toast and asks the
     * server. The listener is also stored in mThirAuthListener, so a later onAuthResult reports to
     * it.
     */
    private void autoLogin(final String gameId, final String ctype, final String userId, final String token, final SDKListener listener) {
        mThirAuthListener = listener;
        if (mLoginDialog.isShown()) {
            JLog.e(TAG, "login dialog is shown");
        } else {
            if (JZInfo.getInstance().getIsLogined()) {
                SDKUser user = new SDKUser(userId, token);
                listener.onLoginSuccess(user);
            } else {
                String sdkver;
                if (JZInfo.getInstance().getChannelInfo() == null) {
                    sdkver = "1.1";
                } else {
                    sdkver = JZInfo.getInstance().getChannelInfo().getVer();
                }
                Toast.makeText(mContext, CacheHelper.getInstance().getAccount() + ",欢迎进入游戏", Toast.LENGTH_SHORT).show();
                HashMap<String, Object> lmap = new HashMap<>();
                lmap.put("gid", gameId);
                lmap.put("uid", userId);
                lmap.put("access_token", token);
                lmap.put("ctype", ctype);
                lmap.put("phone_model", CacheHelper.getInstance().getPhoneModel());
                lmap.put("type", "nvandroid");
                lmap.put("sdkver", sdkver);
                lmap.put("deviceno", CacheHelper.getInstance().getDeviceno());
                lmap.put("imei", CacheHelper.getInstance().getImei());
                lmap.put("androidid", CacheHelper.getInstance().getAndroidid());
                lmap.put("oaid", CacheHelper.getInstance().getOaid());
                lmap.put("ver", "0");
                HttpClient.getInstance().httpPost(mContext, JZAPI.API_AUTOLOGIN, lmap, new HttpClient.HttpResponseListener() {
                    @Override
                    public void onSucceed(Object data) {
                        String strData = (String) data;
                        try {
                            JSONObject json = new JSONObject(strData);
                            JLog.d(TAG, "auto Login: json:" + json);
                            int code = json.optInt("statusCode", 0);
                            String msg = json.optString("message");
                            if (code > 0) {
                                switch (code) {
                                    // Status 200 with uid and token opens the session with the
                                    // returned pair even when it differs from the cached one. A
                                    // difference switches auto login off but leaves the cached uid
                                    // and token as they were, so the next login shows the dialog.
                                    case 200:
                                        JSONObject dataJSon = json.getJSONObject("data");
                                        String uid = dataJSon.optString("uid");
                                        String token = dataJSon.optString("access_token");
                                        boolean is_auto = dataJSon.optBoolean("is_auto_login", false);

                                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                                            String localUid = CacheHelper.getInstance().getUid();
                                            String localToken = CacheHelper.getInstance().getUserToken();
                                            if (uid.equals(localUid) && token.equals(localToken)) {
                                                CacheHelper.getInstance().setAutoLogin(is_auto);
                                            } else {
                                                CacheHelper.getInstance().setAutoLogin(false);
                                                JLog.e(TAG, "autologin error: local diff");
                                            }

                                            UserEntity userEntity = new UserEntity();
                                            userEntity.setGid("" + JZInfo.getInstance().getSdkInfo().getGid());
                                            userEntity.setUid(uid);
                                            userEntity.setToken(token);
                                            userEntity.setUsername(CacheHelper.getInstance().getAccount());
                                            // Login state is written before the ball and the
                                            // heartbeat start, since startFloatingView checks
                                            // getIsLogined.
                                            JZInfo.getInstance().setIsLogined(true);
                                            JZInfo.getInstance().setUserInfo(userEntity);

                                            SDKUser user = new SDKUser(uid, token);
                                            HashMap<String, Object> amap = new HashMap<>();
                                            amap.put("uid", uid);
                                            amap.put("account", CacheHelper.getInstance().getAccount());
                                            AnalyticsManager.login(mContext, amap);

                                            startFloatingView();
                                            HeartBeatManager.start();
                                            listener.onLoginSuccess(user);
                                        } else {
                                            JLog.e(TAG, "core params error");
                                            listener.onLoginFail("fail");
                                        }

                                        break;
                                    // Status 300 turns auto login off and falls back to the login
                                    // dialog with the same listener.
                                    case 300:
                                        CacheHelper.getInstance().setAutoLogin(false);
                                        doLoginDialog(gameId, ctype, listener);
                                        break;
                                    default:
                                        listener.onLoginFail("false");
                                        break;
                                }
                            } else {
                                listener.onLoginFail("false");
                            }
                        } catch (JSONException e) {
                            JLog.e(TAG, "autologin respose json  fail: ", e);
                            listener.onLoginFail("false");
                        }
                    }

                    @Override
                    public void onFailed(HttpClientError error) {
                        listener.onLoginFail("autoLogin error: " + error.messages);
                    }
                });
            }
        }
    }

    /**
     * Ends the session as switchLogout does and reports onSwitchSuccess at once; the game must
     * call login again, which then shows the dialog because the switched flag is set.
     */
    public void switchLogin(SDKListener listener) {
        switchLogout();
        listener.onSwitchSuccess();
    }

    public void setSwitchLoginCallback(SwitchLoginCallback callback) {
        mSwitchLoginListener = callback;
    }

    /**
     * Starts the third-party authorisation activity. gparams from the init response is decoded
     * with Utils.decodeToString and parsed by Gson into a string map holding appId and appSecret.
     * The activity class is the package name plus ".wxapi.WXEntryActivity", started with request
     * code 200, which onActivityResult routes to onAuthResult. With empty gparams nothing starts
     * and the listener is not called.
     */
    private void doLoginAuth(String gameId, String ctype, SDKListener listener) {
        mThirAuthListener = listener;
        String gparams = JZInfo.getInstance().getInitInfo().getGparams();
        String gtype = JZInfo.getInstance().getInitInfo().getGtype();
        if (!TextUtils.isEmpty(gparams)) {
            String deData = Utils.decodeToString(gparams);
            Gson gson = new Gson();
            HashMap<String, String> map = gson.fromJson(deData, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (!TextUtils.isEmpty(gtype)) {
                switch (gtype) {
                    case "wxandroid":
                        String appID = map.get("appId");
                        String appSecret = map.get("appSecret");
                        String pkgName = mContext.getPackageName().replace('/', '.').trim();
                        Intent intent = new Intent();
                        intent.setClassName(mContext, pkgName + ".wxapi.WXEntryActivity");
                        intent.putExtra("appId", appID);
                        intent.putExtra("appSecret", appSecret);
                        ((Activity) mContext).startActivityForResult(intent, 200);
                        break;
                }
            }
        }
    }

    /**
     * Exchanges the authorisation code for a session. It acts only when the result code is exactly
     * 200 and both a listener and result data exist; otherwise the listener hears nothing. The
     * code is sent wrapped as a JSON string in "params" with plat 1, along with device id and
     * number from the init info.
     */
    private void onAuthResult(int resultCode, Intent data) {
        if (resultCode == 200 && mThirAuthListener != null && data != null) {
            String code = data.getStringExtra("code");
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                Map<String, Object> amap = new HashMap<String, Object>();
                amap.put("plat", 1);
                amap.put("params", json.toString());
                amap.put("gid", "" + JZInfo.getInstance().getSdkInfo().getGid());
                amap.put("ctype", JZInfo.getInstance().getChannelInfo() == null ? "" : "" + JZInfo.getInstance().getChannelInfo().getCtype());
                amap.put("deviceid", "" + JZInfo.getInstance().getInitInfo().getDeviceID());
                amap.put("deviceno", "" + JZInfo.getInstance().getInitInfo().getDeviceNo());
                HttpClient.getInstance().httpPost(mContext, JZAPI.API_TRI_AUTH, amap, new HttpClient.HttpResponseListener() {
                    @Override
                    public void onSucceed(Object data) {
                        String strData = (String) data;
                        try {
                            JSONObject json = new JSONObject(strData);
                            JLog.d(TAG, "onActivityResult: json:" + json);
                            int code = json.optInt("statusCode", 0);
                            String msg = json.optString("message");
                            if (code > 0) {
                                switch (code) {
                                    case 200:
                                        JSONObject dataJSon = json.getJSONObject("data");
                                        // uid, token and username are all required; a missing one
                                        // throws into the catch and reports onLoginFail("false").
                                        String uid = dataJSon.getString("uid");
                                        String token = dataJSon.getString("token");
                                        String name = dataJSon.getString("username");
                                        // Nothing is written to CacheHelper on this route, so the
                                        // session lives only in JZInfo; analytics records it as a
                                        // register event with method "auto", where the other
                                        // routes differ.
                                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                                            UserEntity userEntity = new UserEntity();
                                            userEntity.setGid("" + JZInfo.getInstance().getSdkInfo().getGid());
                                            userEntity.setUid(uid);
                                            userEntity.setToken(token);
                                            userEntity.setUsername(name);
                                            JZInfo.getInstance().setIsLogined(true);
                                            JZInfo.getInstance().setUserInfo(userEntity);

                                            SDKUser user = new SDKUser(uid, token);
                                            HashMap<String, Object> amap = new HashMap<>();
                                            amap.put("uid", uid);
                                            amap.put("status", 1);
                                            amap.put("method", "auto");
                                            AnalyticsManager.register(amap);
                                            startFloatingView();
                                            HeartBeatManager.start();
                                            mThirAuthListener.onLoginSuccess(user);
                                        } else {
                                            JLog.e(TAG, "core params error");
                                            mThirAuthListener.onLoginFail("fail");
                                        }
                                        break;
                                    default:
                                        mThirAuthListener.onLoginFail("false");
                                        break;
                                }
                            } else {
                                mThirAuthListener.onLoginFail("false");
                            }
                        } catch (JSONException e) {
                            JLog.e(TAG, "autologin respose json  fail: ", e);
                            mThirAuthListener.onLoginFail("false");
                        }
                    }

                    @Override
                    public void onFailed(HttpClientError error) {
                        JLog.e(TAG, "autologin respose http fail: " + error.messages);
                        mThirAuthListener.onLoginFail("false");
                    }
                });
            } catch (JSONException e) {
                JLog.e(TAG, "autologin request json  fail: ", e);
                mThirAuthListener.onLoginFail("fail");
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the web login page unless it is already up, in which case it only logs and the
     * listener is not called. The page address carries game id, channel type, version, ver "1" and
     * the device id and number from the init info. The page sends a JSON message on success;
     * onFail passes its text through and onCancel maps to onLoginCancel.
     */
    private void doLoginDialog(String gameId, String ctype, final SDKListener listener) {
        if (mLoginDialog.isShown()) {
            JLog.e(TAG, "login dialog is shown");
        } else {
            String sdkver;
            if (JZInfo.getInstance().getChannelInfo() == null) {
                sdkver = "1.1";
            } else {
                sdkver = JZInfo.getInstance().getChannelInfo().getVer();
            }

            HashMap<String, String> lmap = new HashMap<>();
            lmap.put("gid", gameId);
            lmap.put("ctype", ctype);
            lmap.put("sdkver", sdkver);
            lmap.put("ver", "1");
            lmap.put("deviceid", JZInfo.getInstance().getInitInfo().getDeviceID());
            lmap.put("deviceno", JZInfo.getInstance().getInitInfo().getDeviceNo());
            String url = HttpClient.getAppendUrl(JZAPI.API_LOGIN, lmap);

            mLoginDialog.show();
            mLoginDialog.setDialogWindowAttr();
            mLoginDialog.loadPageUrl(url);
            mLoginDialog.setListener(new DialogListener() {
                @Override
                public void onSuccess(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            JSONObject dataJSon = new JSONObject(msg);
                            // method, uid, token and username must all be present or getString
                            // throws and login fails; game_addict and game_verify are optional.
                            String method = dataJSon.getString("method");
                            String uid = dataJSon.getString("uid");
                            String token = dataJSon.getString("token");
                            String name = dataJSon.getString("username");
                            boolean isAddict = dataJSon.optBoolean("game_addict", false);
                            boolean isVerify = dataJSon.optBoolean("game_verify", true);
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                                // The new session is cached and switched is cleared, which lets a
                                // later login take the auto route once the server allows it.
                                CacheHelper.getInstance().setAccount(name);
                                CacheHelper.getInstance().setUid(uid);
                                CacheHelper.getInstance().setUserToken(token);
                                CacheHelper.getInstance().setSwitched(false);
                                UserEntity userEntity = new UserEntity();
                                userEntity.setGid(gameId);
                                userEntity.setUid(uid);
                                userEntity.setToken(token);
                                userEntity.setUsername(name);
                                JZInfo.getInstance().setIsLogined(true);
                                JZInfo.getInstance().setUserInfo(userEntity);

                                SDKUser user = new SDKUser(uid, token);
                                startFloatingView();
                                HeartBeatManager.start();
                                listener.onLoginSuccess(user);
                            } else {
                                JLog.e(TAG, "core params error");
                                listener.onLoginFail("fail");
                            }
                        } catch (JSONException e) {
                            JLog.e(TAG, "core json error: ", e);
                            listener.onLoginFail("fail");
                        }

                        // Runs after a success and also after a failed parse, whenever auto login
                        // is off, and asks the server with whatever uid and token are cached at
                        // that moment.
                        if (!CacheHelper.getInstance().isAutoLogin()) {
                            getIsAutoLogin();
                        }
                    } else {
                        JLog.e(TAG, "core params null");
                        listener.onLoginFail("fail");
                    }
                }

                @Override
                public void onFail(String msg) {
                    listener.onLoginFail(msg);
                }

                @Override
                public void onCancel(String msg) {
                    listener.onLoginCancel();
                }
            });
        }
    }

    /**
     * Opens the payment page for a logged-in player; when not logged in it returns without calling
     * the listener. A price of zero or less, null params, a missing game id or no successful init
     * each report onPayFail. The pay helper singleton receives the listener and params before the
     * page opens, so the later payRequest reports through that same listener.
     */
    public void pay(final PayParams params, final SDKListener listener) {
        String gameId = "";
        String deviceno = "";
        String imei = "";
        String androidId = "";
        String oaid = "";

        if (JZInfo.getInstance().getIsLogined()) {
            stopFloatingView();
            if (params != null) {
                int money = params.getPrice();
                if (money <= 0) {
                    JLog.e(TAG, "pay money null");
                    listener.onPayFail("fail");
                } else {
                    gameId = JZInfo.getInstance().getSdkInfo().getGid();
                    // Identifiers are read only when CacheHelper is set up, and sent only when a
                    // device number is cached; otherwise all four keys are left out together.
                    if (CacheHelper.getIsInited()) {
                        deviceno = CacheHelper.getInstance().getDeviceno();
                        imei = CacheHelper.getInstance().getImei();
                        androidId = CacheHelper.getInstance().getAndroidid();
                        oaid = CacheHelper.getInstance().getOaid();
                    }
                    if (!TextUtils.isEmpty(gameId)) {
                        if (JZInfo.getInstance().getIsInited()) {
                            String sdkver;
                            if (JZInfo.getInstance().getChannelInfo() == null) {
                                sdkver = "1.1";
                            } else {
                                sdkver = JZInfo.getInstance().getChannelInfo().getVer();
                            }

                            final XzzfPayClass payClass = XzzfPayClass.getInstance((Activity) mContext);
                            payClass.setListener(listener);
                            payClass.setPayParams(params);

                            HashMap<String, String> lmap = new HashMap<>();
                            if (!TextUtils.isEmpty(deviceno)) {
                                lmap.put("deviceno", deviceno);
                                lmap.put("imei", imei);
                                lmap.put("androidid", androidId);
                                lmap.put("oaid", oaid);
                            }
                            lmap.put("gid", gameId);
                            lmap.put("ctype", JZInfo.getInstance().getChannelInfo() == null ? "" : JZInfo.getInstance().getChannelInfo().getCtype());
                            lmap.put("sdkver", sdkver);
                            // Example: a price of 600 is sent as money "600"; uid and token come
                            // from the logged-in user's info.
                            lmap.put("money", "" + money);
                            lmap.put("uid", JZInfo.getInstance().getUserInfo().getUid());
                            lmap.put("token", JZInfo.getInstance().getUserInfo().getToken());
                            lmap.put("sid", params.getServerId());
                            lmap.put("sname", params.getServerName());
                            lmap.put("rid", params.getRoleId());
                            lmap.put("rlevel", "" + params.getRoleLevel());
                            lmap.put("pid", params.getProductId());
                            lmap.put("pname", params.getProductName());
                            lmap.put("pdesc", params.getProductDesc());
                            lmap.put("extend", params.getExtension());
                            String url = HttpClient.getAppendUrl(JZAPI.API_PAY, lmap);

                            mPayDialog.setCancelable(true);
                            mPayDialog.setCanceledOnTouchOutside(true);

                            // The ball was already stopped at the start of pay, so this call finds
                            // the flag clear and posts nothing.
                            stopFloatingView();
                            mPayDialog.show();
                            mPayDialog.setDialogWindowAttr();
                            mPayDialog.loadPageUrl(url);
                            // Closing the pay page brings the ball back through startFloatingView.
                            mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    startFloatingView();
                                }
                            });
                            mPayDialog.setListener(new DialogListener() {
                                @Override
                                public void onSuccess(String msg) {
                                    // The heartbeat is refreshed on every page answer, whether
                                    // success, failure or cancel.
                                    HeartBeatManager.update();
                                    if (!TextUtils.isEmpty(msg)) {
                                        try {
                                            JSONObject dataJSon = new JSONObject(msg);
                                            // tn is required and is URL-decoded with the
                                            // one-argument URLDecoder.decode, which uses the
                                            // platform default charset, before payRequest.
                                            String tn = dataJSon.getString("tn");
                                            if (!TextUtils.isEmpty(tn)) {
                                                // dialog_attr 1 selects manual close. Any other
                                                // value, or a missing one, selects auto close.
                                                int attr = dataJSon.optInt("dialog_attr", 0);
                                                if (attr == 1) {
                                                    payClass.setPayAttr(XzzfPayClass.ATTR_MANUAL_CLOSE);
                                                } else {
                                                    payClass.setPayAttr(XzzfPayClass.ATTR_AUTO_CLOSE);
                                                }
                                                payClass.payRequest(URLDecoder.decode(tn));
                                            } else {
                                                JLog.e(TAG, "pay core params error");
                                                listener.onPayFail("fail");
                                            }
                                        } catch (JSONException e) {
                                            JLog.e(TAG, "pay core json error: ", e);
                                            listener.onPayFail("fail");
                                        }
                                    } else {
                                        JLog.e(TAG, "core params null");
                                        listener.onPayFail("fail");
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    HeartBeatManager.update();
                                    JLog.e(TAG, msg);
                                    listener.onPayFail(msg);
                                }

                                @Override
                                public void onCancel(String msg) {
                                    HeartBeatManager.update();
                                    JLog.d(TAG, "pay cancel");
                                    listener.onPayCancel();
                                }
                            });
                        } else {
                            JLog.e(TAG, "not init");
                            listener.onPayFail("fail,not init");
                        }
                    } else {
                        JLog.e(TAG, "sdkparams null");
                        listener.onPayFail("fail");
                    }
                }
            } else {
                JLog.e(TAG, "pay params null");
                listener.onPayFail("fail");
            }
        }
    }

    /**
     * Ends the session: JZInfo is released, the ball and heartbeat stop, the listener hears
     * onLogoutSuccess, then analytics logs out. CacheHelper is not touched, so a cached session
     * with auto login on can log straight back in on the next login.
     */
    public void logout(SDKListener listener) {
        JZInfo.getInstance().release();
        stopFloatingView();
        HeartBeatManager.stop();
        listener.onLogoutSuccess();
        AnalyticsManager.logout(mContext, null);
    }

    /**
     * The teardown of logout without a listener, plus setSwitched(true), which makes the next
     * login show the dialog instead of auto login.
     */
    public void switchLogout() {
        stopFloatingView();
        HeartBeatManager.stop();
        JZInfo.getInstance().release();
        AnalyticsManager.logout(mContext, null);
        CacheHelper.getInstance().setSwitched(true);
    }

    /**
     * Asks the player to confirm leaving. Confirming reports to analytics, stops the heartbeat,
     * releases JZInfo, hides the ball, then posts onExitSuccess to the UI thread; declining
     * reports onExitCancel.
     */
    public void exitGame(final SDKListener listener) {
        AlertDialog.Builder alterDiaglog = JZDialog.dialog(mContext);
        alterDiaglog.setMessage("是否退出游戏？");//内容
        alterDiaglog.setPositiveButton("退出", new DialogInterface.OnClickListener() {//积极

            @Override
            public void onClick(DialogInterface dialog, int which) {//响应事件
                HashMap<String, Object> exmap = new HashMap<>();
                exmap.put("key", "exit");
                AnalyticsManager.exitGame(mContext, exmap);
                HeartBeatManager.stop();
                JZInfo.getInstance().release();
                stopFloatingView();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExitSuccess();
                    }
                });
            }
        });
        alterDiaglog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//消极

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onExitCancel();
            }
        });
        alterDiaglog.show();
    }

    /**
     * Reports the current role to the server and to analytics, and is ignored with a log before
     * login. The two maps carry the same role data under different key names, and analytics also
     * gets total consumption and recharge. Either server outcome only logs and refreshes the
     * heartbeat.
     */
    public void submitGameInfo(RoleExtraData extraData) {

        if (!JZInfo.getInstance().getIsLogined()) {
            JLog.e(TAG, "submit error,not login");
            return;
        }

        String gid = JZInfo.getInstance().getSdkInfo().getGid();
        String uid = JZInfo.getInstance().getUserInfo().getUid();

        Map<String, Object> jzmap = new HashMap<>();
        jzmap.put("gid", gid);
        jzmap.put("uid", uid);
        jzmap.put("sid", extraData.getServerID());
        jzmap.put("sname", extraData.getServerName());
        jzmap.put("roleid", extraData.getRoleID());
        jzmap.put("rolename", extraData.getRoleName());
        jzmap.put("rolelevel", extraData.getRoleLevel());
        jzmap.put("roletype", extraData.getDataType());
        jzmap.put("guild", extraData.getGuild());
        jzmap.put("viplevel", extraData.getVipLevel());
        HttpClient.getInstance().httpPost(mContext, JZAPI.INTERFACE_SUBMI, jzmap, new HttpClient.HttpResponseListener() {
            @Override
            public void onSucceed(Object data) {
                JLog.d(TAG, "submi success");
                HeartBeatManager.update();
            }

            @Override
            public void onFailed(HttpClientError error) {
                JLog.d(TAG, "submi fail" + error.messages);
                HeartBeatManager.update();
            }
        });


        HashMap<String, Object> map = new HashMap<>();
        map.put("GameServerId", extraData.getServerID());
        map.put("GameServerName", extraData.getServerName());
        map.put("RoleId", extraData.getRoleID());
        map.put("RoleName", extraData.getRoleName());
        map.put("RoleLevel", extraData.getRoleLevel());
        map.put("guild", extraData.getGuild());
        map.put("dataType", extraData.getDataType());
        map.put("totalConSume", extraData.getTotalConSume());
        map.put("totalRecharge", extraData.getTotalRecharge());
        map.put("vipLevel", extraData.getVipLevel());
        AnalyticsManager.submitGameInfo(mContext, map);
    }

    /**
     * Static wrapper over XXPermissions that forwards the granted and denied lists; a null
     * callback is allowed and the answer is then dropped.
     */
    public static void getPermission(Activity activity, String[] permissions, final IPermissionListener callback) {
        XXPermissions.with(activity)
            .permission(permissions)
            .request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    if (callback != null) {
                        callback.hasPermission(granted, all);
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean never) {
                    if (callback != null) {
                        callback.noPermission(denied, never);
                    }
                }
            });
    }

    /**
     * Runtime permissions exist only from API 23 (M), so earlier versions count as granted.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        boolean hasPer;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            hasPer = true;
        } else {
            hasPer = XXPermissions.hasPermission(context, permissions);
        }
        return hasPer;
    }

    /**
     * The ball is hidden while the activity is paused and shown again by onResume when still
     * logged in; onResume reads the personal-centre dialog through startFloatingView, so it needs
     * a successful init.
     */
    public void onPause() {
        stopFloatingView();
        AnalyticsManager.pauseAll(mContext);
    }

    public void onResume() {
        startFloatingView();
        AnalyticsManager.resumeAll(mContext);
    }

    public void onRestart() {
        AnalyticsManager.restartAll(mContext);
    }

    /**
     * onStart and onRestart both call restartAll.
     */
    public void onStart() {
        AnalyticsManager.restartAll(mContext);
    }

    public void onStop() {
        AnalyticsManager.stopAll(mContext);
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh one without dialogs, and destroys
     * the analytics instance; the static OAID state and isInited remain.
     */
    public void onDestroy() {
        mInstance = null;
        AnalyticsManager.getInstance(mContext).destroy();
    }

    public void onNewIntent(Intent intent) {
        AnalyticsManager.onNewIntentAll(intent);
    }

    /**
     * Request code 100 belongs to the personal-centre dialog and 200 to the authorisation started
     * in doLoginAuth; every result, matched or not, also goes to analytics.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                mPopWebViewDialog.onActivityResult(requestCode, resultCode, data);
                break;
            case 200:
                onAuthResult(resultCode, data);
                break;
        }

        AnalyticsManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AnalyticsManager.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        AnalyticsManager.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        AnalyticsManager.onSaveInstanceState(outState);
    }
}
