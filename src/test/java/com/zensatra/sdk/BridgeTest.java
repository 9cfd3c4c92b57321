/*
 * Drives the JavaScript bridge objects that the SDK's web dialogs expose, fetched by interface
 * name from the showing dialog. One test feeds the login page's analytics call and reads the
 * reports the server got; the other answers the personal centre with failing codes.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.WXAuthClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class BridgeTest extends SdkTestBase {

    /**
     * Opens the login page and returns the object registered under the name login in its dialog.
     */
    private LoginClass loginPage() {
        JZYXSDK.login();
        idle();
        return (LoginClass) bridge(ShadowDialog.getLatestDialog(), "login");
    }

    private Dialog personalCentre() {
        JZCore.getInstance().dialogOpen();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginPageAnalyticsReports() throws Exception {
        shipChannelWithAdverts();
        initSdk();
        LoginClass login = loginPage();
        // Each payload uses its method as its uid, so every report can be matched back to the call
        // that caused it.
        for (String method : new String[]{"phonereg", "autoreg", "reg", "login"}) {
            login.analytics(page(200, "{\"method\":\"" + method + "\",\"uid\":\"" + method + "\",\"username\":\"n1\"}"));
        }
        awaitRequests("log/report", 4);
        Map<String, String> got = new HashMap<>();
        for (Map<String, String> r : SERVER.requests("log/report")) {
            got.put(r.get("uid"), r.get("event") + ":" + r.get("method") + ":" + r.get("account"));
        }
        // Registration methods map to event register with phone, auto and nomal and carry no
        // account; a login carries the username as its account and no method.
        assertEquals("register:phone:null", got.get("phonereg"));
        assertEquals("register:auto:null", got.get("autoreg"));
        assertEquals("register:nomal:null", got.get("reg"));
        assertEquals("login:null:n1", got.get("login"));
    }

    @Test
    public void personalCentreCancelAndFailClose() {
        initSdk();
        loginByPage("u1");
        // Both 301 and 500 close the centre but leave the player logged in.
        for (int code : new int[]{301, 500}) {
            Dialog dialog = personalCentre();
            ((WXAuthClass) bridge(dialog, "android")).callback(page(code, "\"x\""));
            idle();
            assertFalse(dialog.isShowing());
            assertTrue(JZYXSDK.isLogin());
        }
    }
}
