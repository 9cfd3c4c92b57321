/*
 * Provides an abstract launch screen that a subclass completes by implementing gotoGame. When the
 * screen is created it goes full screen, starts analytics and preloads the OAID library if it is
 * not loaded. On first run it shows a privacy web dialog: the result "2" records consent in the
 * "jzgame" preferences and continues, while "1", a failure or a cancel ends the process. After
 * consent, or at once on later runs, it checks three permissions, collects device identifiers for
 * analytics and calls gotoGame. A permission denial also ends the process.
 */
package com.zensatra.sdk.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zensatra.common.utils.DeviceUtil;
import com.zensatra.common.utils.InflaterUtils;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.JZAPI;
import com.zensatra.sdk.core.DialogListener;
import com.zensatra.sdk.helper.CacheHelper;
import com.zensatra.sdk.helper.OAIDSDKHelper;
import com.zensatra.sdk.manager.AnalyticsManager;
import com.zensatra.sdk.widget.CenterWebViewDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 闪屏页：首次运行时展示协议，同意后检查权限并进入游戏
 */
public abstract class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content view is set, so it stays at the start
        // of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnalyticsManager.getInstance(this);
        if(!OAIDSDKHelper.isLibraryLoaded()){
            OAIDSDKHelper.preLoad(this);
        }

        final CenterWebViewDialog webDialog = CenterWebViewDialog.newInstance(this, ToastClass.getInstance(this),"initdlg" );
        final SharedPreferences sp = getSharedPreferences("jzgame",Context.MODE_PRIVATE);
        AnalyticsManager.SplashOnCreate(SplashActivity.this,null);
        // The default of true means a missing key counts as first run; only the consent result "2"
        // writes false.
        boolean isfirstrun =  sp.getBoolean("firstrun",true);
        if(isfirstrun){
            webDialog.show();
            webDialog.setLargerDialogWindowAttr();
            webDialog.loadPageUrl(JZAPI.API_PRIVACY);
            webDialog.setListener(new DialogListener(){
                @Override
                public void onSuccess(String data) {
                    // Results other than "2" and "1" do nothing, and the dialog stays open.
                    if("2".equals(data)){
                        SharedPreferences.Editor se = sp.edit();
                        se.putBoolean("firstrun",false);
                        // commit writes the flag at once, so the next launch skips the dialog even
                        // if the process is ended by System.exit later.
                        se.commit();
                        webDialog.dismiss();
                        checkPermission();
                    }else if("1".equals(data)){
                        exit();
                    }
                }
                @Override
                public void onFail(String data) {
                    exit();
                }
                @Override
                public void onCancel(String data) {
                    exit();
                }
            });
        }else{
            checkPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.SplashResume(SplashActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.SplashPause(SplashActivity.this);
    }

    private void appendAnimation(){
        //淡入
        AlphaAnimation ani = new AlphaAnimation(0,1);
        ani.setRepeatMode(Animation.REVERSE);
        ani.setRepeatCount(0);
        ani.setDuration(2000);
        ImageView image = (ImageView) findViewById(InflaterUtils.getIdByName(this,"id","jzyx_splash_img"));
        image.setAnimation(ani);
        //动画监听，动画结束之后，执行下一个页面
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                checkPermission();
            }
        });
    }

    private void checkPermission(){
        // 做权限处理
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // This check also stores this Activity as JZYXSDK's static context if that is still null.
        if (!JZYXSDK.hasPermission(this, permissions)) {
            JZYXSDK.getPermission(this, permissions, new IPermissionListener() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    // The flow moves on whenever this callback fires, whether or not all
                    // permissions were granted.
                    splashEnd();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                @Override
                public void noPermission(List<String> denied, boolean never) {
                    exit();
                }
            });
        }else{
            splashEnd();
        }
    }

    private void preInit(){
        // CacheHelper is given the context before its device getters are called.
        CacheHelper.getInstance().init(this);
        String imei = CacheHelper.getInstance().getImei();
        CacheHelper.getInstance().getPhoneModel();
        DeviceUtil.getOperator(this);
        CacheHelper.getInstance().getSysOs();
        CacheHelper.getInstance().getScreenSize();
        String androidid = CacheHelper.getInstance().getAndroidid();

        /*android 特殊参数*/
        HashMap<String,Object> amap = new HashMap<>();
        // The analytics pre-init receives only these two identifiers under the keys "androidid"
        // and "imei".
        amap.put("androidid",androidid);
        amap.put("imei",imei);

        AnalyticsManager.PreInit(this,amap);
    }

    private void exit(){
        // System.exit ends the whole process, not just this Activity, so the game never starts.
        System.exit(0);
    }

    private void splashEnd(){
        // preInit runs before gotoGame, so analytics gets the device identifiers before the game
        // Activity starts.
        preInit();
        gotoGame();
    }

    public abstract void gotoGame();

}
