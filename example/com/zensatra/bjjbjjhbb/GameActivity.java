/*
 * The game's one activity runs the SDK as a chain where each step starts the next. onCreate
 * registers this activity as the SDKListener and sets a switch-login callback, then calls init.
 * onInitSuccess calls login, and onLoginSuccess submits a fixed role. An init or login failure
 * only prints, so the chain stops there. The activity keeps no state of its own; everything
 * between calls lives inside JZYXSDK.
 */
package com.zensatra.bjjbjjhbb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zensatra.common.JZContent;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.open.SDKListener;
import com.zensatra.sdk.open.SDKUser;
import com.zensatra.sdk.open.SwitchLoginCallback;

/**
 * The example game: sets the SDK callback, inits, logs in once init succeeds, submits its role
 * once login succeeds, and forwards its lifecycle to the SDK. Each result is printed.
 */
public class GameActivity extends Activity implements SDKListener {

    /**
     * Both values go to JZYXSDK.init in onCreate, together with this activity.
     */
    public static final String GAME_ID = "1001";
    public static final String GAME_KEY = "example-key";

    /**
     * The "[game]" prefix keeps this activity's lines apart from the "[host]" lines GameExample
     * prints while it drives the same run.
     */
    public static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init is called, because the login step only starts from
        // onInitSuccess.
        JZYXSDK.setSDKCallback(this);
        JZYXSDK.setSwitchLoginCallback(new SwitchLoginCallback() {
            @Override
            public void onLogout(String msg) {
                print("switch-login callback: " + msg);
            }
        });
        JZYXSDK.init(this, GAME_ID, GAME_KEY, true);
    }

    @Override
    public void onInitSuccess(String msg) {
        print("init success: " + msg);
        // Login is requested only here, so a failed init (onInitFail) never leads to a login
        // attempt.
        JZYXSDK.login();
    }

    @Override
    public void onInitFail(String msg) {
        print("init fail: " + msg);
    }

    @Override
    public void onLoginSuccess(SDKUser user) {
        print("login success: uid=" + user.getUid() + " token=" + user.getToken());
        // The fixed role values are submitted once per successful login. GameExample later prints
        // the roleid and rolename that the server received for this submission.
        RoleExtraData role = new RoleExtraData();
        role.setDataType(JZContent.SUBMIT_TYPE_ENTER_GAME);
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setRoleID("r42");
        role.setRoleName("Hero");
        role.setRoleLevel(7);
        JZYXSDK.submitExtraData(role);
    }

    @Override
    public void onLoginFail(String msg) {
        print("login fail: " + msg);
    }

    @Override
    public void onLoginCancel() {
        print("login cancel");
    }

    @Override
    public void onSwitchSuccess() {
        print("switch success");
    }

    @Override
    public void onLogoutSuccess() {
        print("logout success");
    }

    @Override
    public void onPaySuccess() {
        print("pay success");
    }

    @Override
    public void onPayFail(String msg) {
        print("pay fail: " + msg);
    }

    @Override
    public void onPayCancel() {
        print("pay cancel (not paid)");
    }

    @Override
    public void onExitSuccess() {
        print("exit success");
        // Only a confirmed exit finishes the activity; onExitCancel leaves it running.
        finish();
    }

    @Override
    public void onExitCancel() {
        print("exit cancel");
    }

    /**
     * Each lifecycle hook from here down runs the Activity's own handling first. It then passes
     * the same event to the matching JZYXSDK method.
     */
    @Override
    protected void onStart() {
        super.onStart();
        JZYXSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JZYXSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZYXSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZYXSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JZYXSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZYXSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the lifecycle hooks above, this forwards only the intent, not the activity.
        JZYXSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JZYXSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JZYXSDK.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JZYXSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JZYXSDK.onRestoreInstanceState(savedInstanceState);
    }
}
