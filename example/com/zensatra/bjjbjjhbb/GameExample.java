/*
 * Drives the example game from splash to exit under Robolectric, answering each page in turn. It
 * builds GameSplashActivity, answers its agreement dialog and returns a permission result with the
 * permissions already granted. It then starts GameActivity from the intent the splash launched.
 * After the login page answers, it waits for the server's user/rd request and prints the role
 * fields. Then it presses pay, switch, logout and exit. The steps must stay in this order, because
 * each one reads the dialog or activity that the step before left showing.
 */
package com.zensatra.bjjbjjhbb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zensatra.sdk.SdkTestBase;
import com.zensatra.sdk.classes.LoginClass;
import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.classes.XzzfPayClass;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.PayParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Runs the example game on Robolectric. SdkTestBase starts the server stand-in and points the SDK
 * at it; this runner plays the host's part only: the user accepting the agreement and granting
 * the permissions, the login and pay pages answering, and the game's buttons being pressed.
 */
public class GameExample extends SdkTestBase {

    /**
     * The "[host]" prefix marks the runner's own steps among the "[game]" lines GameActivity
     * prints.
     */
    private static void host(String line) {
        System.out.println("[host] " + line);
    }

    @Test
    public void run() {
        // setup() takes the splash through create, start and resume, so its agreement dialog is
        // the latest dialog by the next line.
        Activity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        host("the user accepts the agreement page");
        ((ToastClass) bridge(ShadowDialog.getLatestDialog(), "initdlg")).callback(page(200, "\"2\""));
        idle();
        host("the user grants the permissions");
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // The permissions are granted on the application before the result is delivered. Anything
        // that checks grant state when the result arrives then sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();

        // The next activity the splash started is the one gotoGame launched, so GameActivity is
        // built from that same intent.
        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
        // Login is requested only from onInitSuccess, so the runner waits for the login dialog to
        // be showing instead of reading the latest dialog at once.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        host("the login page answers with the account the user logged in to");
        ((LoginClass) bridge(ShadowDialog.getLatestDialog(), "login")).callback(page(200,
                "{\"method\":\"login\",\"uid\":\"10001\",\"token\":\"tk10001\",\"username\":\"player1\"}"));
        // Exactly one user/rd request is expected: the role that onLoginSuccess submitted.
        awaitRequests("user/rd", 1);
        Map<String, String> role = SERVER.requests("user/rd").get(0);
        host("the server got the role: uid=" + role.get("uid") + " roleid=" + role.get("roleid") + " rolename=" + role.get("rolename"));

        host("the game's pay button");
        PayParams order = new PayParams();
        order.setPrice(600);
        order.setProductId("gems60");
        order.setProductName("60 gems");
        order.setServerId("s1");
        order.setRoleId("r42");
        JZYXSDK.pay(order);
        idle();
        host("the pay page returns an order");
        ((XzzfPayClass) bridge(ShadowDialog.getLatestDialog(), "ipaynow")).callback(page(200, "{\"tn\":\"order%3Dgems60\"}"));
        idle();

        host("the game's switch-account button");
        JZYXSDK.switchLogin();
        host("the game's logout button");
        JZYXSDK.logout();
        host("the game's exit button, and the user confirms");
        // Exit opens a confirmation alert, and pressing its positive button stands for the user
        // confirming.
        JZYXSDK.gameExit();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
