/*
 * Tests the ways JZYXSDK.login can end: the web login page answered through its login bridge,
 * automatic login with a cached account through auth/quickLogin, and WeChat login through an
 * activity result, plus switching account and logging out. Outcomes are checked in the shared
 * listener's event list, in JZYXSDK.isLogin and in the requests the test server received.
 * seedAutoLogin leaves three events, init, login and logout, before each auto-login test starts.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.PopDialogClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.helper.CacheHelper;
import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

public class LoginTest extends SdkTestBase {

    @Test
    public void accountLoginThroughThePage() {
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        loginByPage("u1");
        assertEquals("loginSuccess:u1", events.list.get(1));
        assertEquals(true, JZYXSDK.isLogin());
    }

    @Test
    public void loginPageAnswers() {
        initSdk();
        // A 200 answer needs both a uid and a token, so an empty uid or a missing token fails with
        // fail; 301 cancels, and 500 fails with the page's message.
        answerPage(200, "{\"method\":\"login\",\"uid\":\"\",\"token\":\"t\",\"username\":\"n\"}");
        answerPage(200, "{\"method\":\"login\",\"uid\":\"u1\",\"username\":\"n\"}");
        answerPage(301, "{}");
        answerPage(500, "\"err\"");
        assertEquals("[initSuccess:success, loginFail:fail, loginFail:fail, loginCancel, loginFail:err]",
                events.list.toString());
        assertFalse(JZYXSDK.isLogin());
    }

    @Test
    public void loginPageOpensOtherSitesInTheBrowser() {
        initSdk();
        JZYXSDK.login();
        idle();
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String page = shadowOf(web).getLastLoadedUrl();
        // A link off the test server is not loaded in the page but handed to an external activity
        // with the same URL, while a link on the server loads in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.url() + "s/b");
        assertEquals(SERVER.url() + "s/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loginBeforeInitFails() {
        SERVER.setStatus("sdk/device/init", 500);
        initSdk();
        JZYXSDK.login();
        // After a failed init, login fails at once with a not-init message.
        assertEquals("[initFail:false, loginFail:fail,not init]", events.list.toString());
    }

    @Test
    public void autoLoginWithTheCachedAccount() {
        seedAutoLogin();
        JZYXSDK.login();
        await(() -> events.list.size() == 4);
        // The cached uid and token go to auth/quickLogin, and login succeeds without the page
        // showing.
        assertEquals("[initSuccess:success, loginSuccess:u1, logoutSuccess, loginSuccess:u1]", events.list.toString());
        Map<String, String> r = SERVER.requests("auth/quickLogin").get(0);
        assertEquals("u1", r.get("uid"));
        assertEquals("tku1", r.get("access_token"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(JZYXSDK.isLogin());
    }

    @Test
    public void autoLoginNeedsAllFourConditions() {
        seedAutoLogin();
        CacheHelper c = CacheHelper.getInstance();
        // Each pass removes one condition, so the page opens and is cancelled; the four cancels
        // plus the three seeded events make seven, with no quick login tried.
        for (Runnable missing : new Runnable[]{() -> c.setUid(""), () -> c.setUserToken(""),
                () -> c.setAutoLogin(false), () -> c.setSwitched(true)}) {
            missing.run();
            answerPage(301, "{}");
            c.setUid("u1");
            c.setUserToken("tku1");
            c.setAutoLogin(true);
            c.setSwitched(false);
        }
        assertEquals(7, events.list.size());
        assertTrue(SERVER.requests("auth/quickLogin").isEmpty());
    }

    @Test
    public void quickLogin300FallsBackToThePage() {
        seedAutoLogin();
        SERVER.setStatus("auth/quickLogin", 300);
        JZYXSDK.login();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        // A 300 from quick login shows the page instead and adds no event.
        assertEquals(3, events.list.size());
        assertEquals(1, SERVER.requests("auth/quickLogin").size());
    }

    @Test
    public void weChatLogin() {
        SERVER.gtype = "wxandroid";
        SERVER.gparams = SdkServer.gparams("wxapp", "secret");
        initSdk();
        JZYXSDK.login();
        // With channel type wxandroid, login starts the WeChat entry activity for request code
        // 200, with the app id taken from the server's parameters.
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, r.requestCode);
        assertEquals("com.zensatra.bjjbjjhbb.wxapi.WXEntryActivity", r.intent.getComponent().getClassName());
        assertEquals("wxapp", r.intent.getStringExtra("appId"));
        // Returning code c1 for that request posts it to auth/ar as JSON params and logs in a user
        // whose uid starts with wx.
        JZYXSDK.onActivityResult(200, 200, new Intent().putExtra("code", "c1"));
        await(() -> events.list.size() == 2);
        assertEquals("{\"code\":\"c1\"}", SERVER.requests("auth/ar").get(0).get("params"));
        assertTrue(events.list.get(1).startsWith("loginSuccess:wx"));
        assertTrue(JZYXSDK.isLogin());
    }

    @Test
    public void switchLoginAndTheSwitchCallback() {
        List<String> switched = new ArrayList<>();
        JZYXSDK.setSwitchLoginCallback(switched::add);
        seedAutoLogin();
        JZYXSDK.login();
        await(() -> events.list.size() == 4);
        JZYXSDK.switchLogin();
        // switchLogin reports switchSuccess and ends the session.
        assertEquals("switchSuccess", events.list.get(4));
        assertFalse(JZYXSDK.isLogin());
        answerPage(200, "{\"method\":\"login\",\"uid\":\"u1\",\"token\":\"tku1\",\"username\":\"n\"}");
        // A 202 from the personal centre bridge passes its message to the switch callback, closes
        // the centre and logs out.
        JZCore.getInstance().dialogOpen();
        Dialog centre = ShadowDialog.getLatestDialog();
        ((PopDialogClass) bridge(centre, "android")).callback(page(202, "\"bye\""));
        idle();
        assertEquals("[bye]", switched.toString());
        assertFalse(centre.isShowing() || JZYXSDK.isLogin());
        answerPage(301, "{}");
        // The later login still shows the page, since only the earlier auto login used
        // auth/quickLogin.
        assertEquals(1, SERVER.requests("auth/quickLogin").size());
    }

    @Test
    public void logoutEndsTheSession() {
        initSdk();
        assertFalse(JZYXSDK.isLogin());
        loginByPage("u1");
        JZYXSDK.logout();
        assertEquals("logoutSuccess", events.list.get(2));
        assertFalse(JZYXSDK.isLogin());
    }

    /** A page login caches the account and the server's auto flag; then logs out. */
    private void seedAutoLogin() {
        initSdk();
        loginByPage("u1");
        await(() -> CacheHelper.getInstance().isAutoLogin());
        JZYXSDK.logout();
        SERVER.clearRequests();
    }

    /**
     * Starts login, checks that the page dialog opened, and answers its login bridge with the
     * given code and data.
     */
    private void answerPage(int code, String data) {
        JZYXSDK.login();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((LoginClass) bridge(d, "login")).callback(page(code, data));
        idle();
    }
}
