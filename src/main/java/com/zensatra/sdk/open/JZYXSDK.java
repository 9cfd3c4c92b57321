/*
 * Gives the game a static entry point to the SDK: it keeps one listener, runs initialization once
 * three runtime permissions are held, and passes login, payment, logout, exit and Activity
 * lifecycle calls on to the JZCore singleton. setSDKCallback must run before init, login,
 * switchLogin, pay, logout and gameExit, because each of these only logs an error and returns
 * while the listener is null. Initialization stores the game id and key in JZInfo and builds a
 * channel record from an entry named "data" and from analytics data, then calls JZCore.init with
 * the listener. The context, listener and plugin channel live in static fields that every call
 * shares.
 */
package com.zensatra.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zensatra.common.log.JLog;
import com.zensatra.common.permissions.OnPermission;
import com.zensatra.common.permissions.XXPermissions;
import com.zensatra.common.utils.FileUtil;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.ChannelEntity;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.manager.AnalyticsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**该类是jzyxsdk的外部调用接口唯一类
 * **/
public class JZYXSDK {
    public static final String TAG = "JZYXSDK";
    private static volatile JZYXSDK instance = null;
    /**
     * Set by init, or by hasPermission if it is still null; doInit and JZCore use this value, not
     * the context argument passed to doInit.
     */
    private static Context sContext = null;
    /**
     * Shared by every call that reports back to the game; it stays null until setSDKCallback runs.
     */
    private static SDKListener mlistener = null;
    /**
     * Once set from analytics data, this channel overrides both the JSON "ctype" and the "own"
     * default. A later init whose data has no channel does not clear it.
     */
    private static String mPluginChannel = null;
    
    /**
     * Same as the four-argument init with logging turned off.
     */
    public static void init(Context context,String game_id,String game_key){
        init(context,game_id,game_key,false);
    }

    /**
     * Nothing happens until a listener is set. Without one, the permission request and
     * initialization are skipped, and the failure only appears in the log.
     */
    public static void init(Context context,String game_id,String game_key,boolean logon){
        /*验证接口回调，是否设置*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }

        // The context and log settings are stored before the permission check, so they hold even
        // when initialization waits on the permission dialog.
        sContext = context;
        JLog.setContext(sContext);
        JLog.setLogOn(logon);

        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // 检查权限
        final List<String> mustPerssions = new ArrayList<>(Arrays.asList(permissions));
        // When any permission is missing, context is cast to Activity, so it must be an Activity
        // in that case.
        if (!hasPermission(context, permissions)) {
            XXPermissions.with((Activity) context)
                    .permission(permissions)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // Initialization runs only when all three requested permissions were
                            // granted; a partial grant reports failure to the listener.
                            if (isAll) {
                                doInit(context,game_id,game_key,logon);
                            } else {
                                mlistener.onInitFail("未获取到授权，初始化失败");
                            }
                        }
                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            // Here failure is reported only when the denied list holds all three
                            // permissions; a partial denial sends nothing from this callback.
                            if (denied.containsAll(mustPerssions)) {
                                mlistener.onInitFail("未获取到授权，初始化失败");
                            }
                        }
                    });

            // Returning here makes doInit run only from the permission callback, never twice.
            return;
        }

        doInit(context,game_id,game_key, logon);

    }

    /**
     * Fills JZInfo and then starts JZCore. The game_id and game_key are used only when JZInfo has
     * no SDK info yet, so a second init cannot replace the first id and key.
     */
    private static void doInit(Context context,String game_id,String game_key,boolean logon){

        // Any exception while building the entities is logged and skipped, and JZCore.init below
        // still runs with whatever JZInfo holds at that point.
        try {
            JZCore.getInstance().setContext(sContext);
            if(JZInfo.getInstance().getSdkInfo() == null){
                SDKEntity entity = new SDKEntity();
                entity.setGid(game_id);
                entity.setGkey(game_key);
                JZInfo.getInstance().setSdkInfo(entity);
            }
            String jsonStr = FileUtil.getMetaInfStr(sContext,"data");



            HashMap<String,String> data = AnalyticsManager.getData(sContext);
            // For example, analytics data {"channel":"abc"} sets the plugin channel to "abc",
            // while a missing or empty "channel" value leaves the earlier value in place.
            if(data != null && !data.isEmpty() && !TextUtils.isEmpty(data.get("channel"))){
                mPluginChannel = data.get("channel");
            }

            // A missing, empty or malformed "data" entry selects the default channel: ctype "own"
            // (unless a plugin channel is set), version "1.1", ts "0". The os field is not set in
            // that branch.
            JSONObject json_obj = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    json_obj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    JLog.e(TAG, "channel data: " + e.getMessage());
                }
            }
            // A JSON object that was read successfully selects the branch that copies its fields;
            // otherwise the default channel values are used.
            boolean self = json_obj == null;
            if(!self){
                ChannelEntity channelinfo = new ChannelEntity();
                if(!TextUtils.isEmpty(mPluginChannel)){
                    channelinfo.setCtype(mPluginChannel);
                }else{
                    // optString gives "" for missing keys. For example, {"ctype":"abc","ts":"5"}
                    // yields ctype "abc" (unless a plugin channel is set), advert data "", ver "",
                    // ts "5" and os "".
                    channelinfo.setCtype(json_obj.optString("ctype"));
                }
                channelinfo.setAdvertData(json_obj.optString("advert_data"));
                String sdkver = json_obj.optString("sdkver");
                channelinfo.setVer(sdkver);
                channelinfo.setTs(json_obj.optString("ts"));
                channelinfo.setGos(json_obj.optString("os"));

                JZInfo.getInstance().setChannelInfo(channelinfo);
            }else{
                ChannelEntity channelinfo = new ChannelEntity();
                if(!TextUtils.isEmpty(mPluginChannel)){
                    channelinfo.setCtype(mPluginChannel);
                }else{
                    channelinfo.setCtype("own");
                }

                channelinfo.setAdvertData("");
                String sdkver = "1.1";
                channelinfo.setVer(sdkver);
                channelinfo.setTs("0");

                JZInfo.getInstance().setChannelInfo(channelinfo);
            }
        } catch (Exception e) {
            JLog.e(TAG,"Json fail: " + e.getMessage());
        }

        // Runs after the channel info is stored, so JZCore sees it; it also runs if the block
        // above failed.
        JZCore.getInstance().init(mlistener);
    }



    /**该接口设置sdk回掉函数
     * **/
    public static void setSDKCallback(SDKListener listener){
        mlistener = listener;
    }

    /**
     * Unlike login and pay, this needs no SDK listener and is passed straight to JZCore.
     */
    public static void setSwitchLoginCallback(SwitchLoginCallback listener){
        JZCore.getInstance().setSwitchLoginCallback(listener);
    }

    /** 根据游戏的Activity的 Stop,Pause,Destroy,Restart进行设置*/
    public static void onPause(Context context) {
        // The context argument is not used; this method and the lifecycle methods after it only
        // pass the call on to JZCore, and they are meant to be called from the game Activity's
        // matching callbacks.
        JZCore.getInstance().onPause();
    }

    public static void onResume(Context context) {
        JZCore.getInstance().onResume();
    }

    public static void onDestroy(Context context) {
        JZCore.getInstance().onDestroy();
    }

    public static void onRestart(Context context){JZCore.getInstance().onRestart();}

    public static void onStop(Context context){
        JZCore.getInstance().onStop();
    }

    public static void onStart(Context context){
        JZCore.getInstance().onStart();
    }

    public static void onNewIntent(Intent intent){
        JZCore.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        JZCore.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public static void onConfigurationChanged(Configuration newConfig){
        JZCore.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        JZCore.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState){
        JZCore.getInstance().onSaveInstanceState(outState);
    }





    /**该接口游戏开始登录**/
    public static void login(){
        /*是否设置回调函数*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }
        JZCore.getInstance().login(mlistener);
    }

    /**检查jz用户是否已经登录**/
    public static boolean isLogin(){
        // Reads the login flag kept in JZInfo; no listener is needed.
        return JZInfo.getInstance().getIsLogined();
    }

    /**切换jz账号**/
    public static void switchLogin(){
        /*是否设置回调函数*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }
        JZCore.getInstance().switchLogin(mlistener);
    }

    /**调用此接口进行充值操作**/
    public static void pay(PayParams params){
        /*是否设置回调函数*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }
        JZCore.getInstance().pay(params, mlistener);
    }

    /**退出当前jz账号*/
    public static void logout(){
        /*是否设置回调函数*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }
        JZCore.getInstance().logout(mlistener);
    }

    /**退出游戏**/
    public static void gameExit(){
        /*是否设置回调函数*/
        if(mlistener == null){
            JLog.e(TAG,"setSDKCallback pls");
            return;
        }
        JZCore.getInstance().exitGame(mlistener);
    }

    /*上传用户信息*/
    public static void submitExtraData(RoleExtraData data) {
        // Unlike the other account calls, this one does not check for a listener.
        JZCore.getInstance().submitGameInfo(data);
    }

    /**
     * Besides checking, this stores the given context as the SDK context if none is set, so a
     * check made before init, as SplashActivity does, already fills it.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        if (sContext == null) {
            sContext = context;
        }
        return JZCore.hasPermission(context, permissions);
    }

    /**
     * The result of the request goes to callback through JZCore; this method does not touch
     * sContext.
     */
    public static void getPermission(Activity activity, String[] permissions, IPermissionListener callback) {
        JZCore.getPermission(activity, permissions, callback);
    }

    /**申请权限
     * * @param permissions 对应权限
     * * @param listener 权限回调*/
    private static void showPermisstionDialog(Context context, String[] permissions, IPermissionListener listener) {
        if (sContext == null) {
            sContext = context;
        }
        XXPermissions.with((Activity) context)
                .permission(permissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        listener.hasPermission(granted, isAll);
                    }
                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        listener.noPermission(denied, quick);
                    }
                });
    }

}
