/*
 * Tests the calls a game makes after init and login: role submission, exit confirmation, lifecycle
 * forwarding, the common fields of analytics reports, and runtime permissions. Reports are picked
 * out of the test server's log/report requests by event name. Listener events are checked by
 * index, with initSuccess and loginSuccess as the first two.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.zensatra.bjjbjjhbb.R;
import com.zensatra.sdk.open.IPermissionListener;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.open.RoleExtraData;
import com.zensatra.sdk.widget.floatview.FloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameCallsTest extends SdkTestBase {

    /**
     * Waits until some report with the event has arrived, then returns the first such request, so
     * a report is never read before it is posted.
     */
    private Map<String, String> report(String event) {
        await(() -> SERVER.requests("log/report").stream().anyMatch(r -> event.equals(r.get("event"))));
        return SERVER.requests("log/report").stream().filter(r -> event.equals(r.get("event"))).findFirst().get();
    }

    /**
     * Returns the icon inside the floating ball window, whose visibility the lifecycle test
     * follows.
     */
    private View ball() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v instanceof FloatView) {
                return v.findViewById(R.id.jzyx_floating_ball_view);
            }
        }
        return null;
    }

    @Test
    public void submitExtraDataPostsRole() throws Exception {
        shipChannelWithAdverts();
        initSdk();
        loginByPage("u1");
        RoleExtraData role = new RoleExtraData();
        role.setServerID("s1");
        role.setServerName("sn");
        role.setRoleID("r1");
        role.setRoleName("rn");
        role.setRoleLevel(5);
        // Data type 2 reaches the server as roletype=2; the total recharge and consume stay at 0
        // and are not asserted.
        role.setDataType(2);
        role.setGuild("g1");
        role.setVipLevel(3);
        JZYXSDK.submitExtraData(role);
        awaitRequests("user/rd", 1);
        Map<String, String> rd = SERVER.requests("user/rd").get(0);
        // gid comes from init and uid from the page login; the rest are the role's fields in
        // order.
        assertEquals("1001|u1|s1|sn|r1|rn|5|2|g1|3", String.join("|", rd.get("gid"), rd.get("uid"), rd.get("sid"),
                rd.get("sname"), rd.get("roleid"), rd.get("rolename"), rd.get("rolelevel"), rd.get("roletype"),
                rd.get("guild"), rd.get("viplevel")));
        assertEquals("r1", report("submitGameInfo").get("RoleId"));
    }

    @Test
    public void gameExitAsksFirst() {
        initSdk();
        loginByPage("u1");
        JZYXSDK.gameExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Index 2 follows initSuccess and loginSuccess: the negative button cancels and keeps the
        // session, while the positive one reports exitSuccess and ends it.
        assertEquals("exitCancel", events.list.get(2));
        assertTrue(JZYXSDK.isLogin());
        JZYXSDK.gameExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("exitSuccess", events.list.get(3));
        assertFalse(JZYXSDK.isLogin());
    }

    @Test
    public void lifecycleMovesBallAndReachesAnalytics() throws Exception {
        shipChannelWithAdverts();
        initSdk();
        loginByPage("u1");
        assertEquals(View.VISIBLE, ball().getVisibility());
        // Pausing hides the ball and resuming shows it again; idle lets the main looper run before
        // each visibility check.
        JZYXSDK.onPause(activity);
        idle();
        assertEquals(View.GONE, ball().getVisibility());
        JZYXSDK.onResume(activity);
        idle();
        assertEquals(View.VISIBLE, ball().getVisibility());
        JZYXSDK.onStop(activity);
        JZYXSDK.onStart(activity);
        JZYXSDK.onNewIntent(new Intent());
        JZYXSDK.onActivityResult(7, 0, null);
        JZYXSDK.onConfigurationChanged(new Configuration());
        JZYXSDK.onSaveInstanceState(new Bundle());
        JZYXSDK.onRestoreInstanceState(new Bundle());
        // Each forwarded call shows up as its own report, and onStart is reported under restart.
        for (String e : new String[]{"pause", "resume", "stop", "restart", "newIntent", "configurationChanged",
                "saveInstanceState", "restoreInstanceState"}) {
            report(e);
        }
        // The activity result report carries the request code as a string.
        assertEquals("7", report("activityResult").get("requestCode"));
    }

    @Test
    public void analyticsReportCarriesCommonFields() throws Exception {
        shipChannelWithAdverts();
        initSdk();
        loginByPage("u1");
        JZYXSDK.logout();
        Map<String, String> r = report("logout");
        // Every report carries the game id, the channel type, the channel's analytics data and the
        // same androidid the device init sent, but no url field.
        assertEquals("1001", r.get("gid"));
        assertEquals("c1", r.get("ctype"));
        assertEquals("{\"k\":\"v\"}", r.get("analytics_data"));
        assertEquals(SERVER.requests("sdk/device/init").get(0).get("androidid"), r.get("androidid"));
        assertFalse(r.containsKey("url"));
    }

    /**
     * Records each permission answer as a string, so one list shows both the kind and the order.
     */
    private static class Answers implements IPermissionListener {
        final List<String> list = new ArrayList<>();

        @Override
        public void hasPermission(List<String> granted, boolean all) {
            list.add("has" + granted + all);
        }

        @Override
        public void noPermission(List<String> denied, boolean never) {
            list.add("no" + denied);
        }
    }

    @Test
    public void permissionGrantedAnswersAtOnce() {
        String[] perms = {Manifest.permission.CAMERA};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        assertTrue(JZYXSDK.hasPermission(activity, perms));
        Answers answers = new Answers();
        // With everything already granted, the answer arrives synchronously with all set to true.
        JZYXSDK.getPermission(activity, perms, answers);
        assertEquals("[has[android.permission.CAMERA]true]", answers.list.toString());
    }

    @Test
    public void permissionRequestGetsUsersAnswer() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertFalse(JZYXSDK.hasPermission(activity, perms));
        Answers answers = new Answers();
        JZYXSDK.getPermission(activity, perms, answers);
        // Missing permissions start an activity for result, and nothing is answered until it
        // returns.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(answers.list.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();
        // Only CAMERA was granted, so hasPermission lists it with all false, followed by
        // noPermission for RECORD_AUDIO.
        assertEquals("[has[android.permission.CAMERA]false, no[android.permission.RECORD_AUDIO]]", answers.list.toString());
    }
}
