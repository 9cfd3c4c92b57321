/*
 * Tests JZYXSDK.init against the test server: the callback and permission preconditions, where the
 * channel type comes from, the notice modes the server's tips value selects, the emulator check
 * and the caching of the device number. Tests read the shared listener's events as strings, along
 * with the sdk/device/init requests the server recorded; reinit clears the events so each round
 * checks only its own.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.core.JZCore;
import com.zensatra.sdk.core.JZInfo;
import com.zensatra.sdk.entity.SDKEntity;
import com.zensatra.sdk.open.JZYXSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class InitTest extends SdkTestBase {

    @Test
    public void initThroughTheServer() {
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        Map<String, String> r = SERVER.requests("sdk/device/init").get(0);
        assertEquals("1001", r.get("gid"));
        assertEquals("gkey", r.get("gkey"));
        // Without channel data in the package, the channel type sent is own.
        assertEquals("own", r.get("ctype"));
    }

    @Test
    public void initWithoutCallbackOnlyLogs() {
        JZYXSDK.setSDKCallback(null);
        JZYXSDK.init(activity, "1001", "gkey");
        idle();
        // With no callback set, init stops before asking for permissions, and nothing is reported.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(events.list.isEmpty());
    }

    @Test
    public void permissionRequestNeedsEveryGrant() {
        JZYXSDK.init(activity, "1001", "gkey");
        // Granting only the first required permission fails init without reaching the server, as
        // the single device init request after the full grant shows.
        answerPermissions(PERMISSIONS[0]);
        assertEquals("[initFail:未获取到授权，初始化失败]", events.list.toString());
        events.list.clear();
        JZYXSDK.init(activity, "1001", "gkey");
        answerPermissions(PERMISSIONS);
        await(() -> events.has("initSuccess"));
        assertEquals(1, SERVER.requests("sdk/device/init").size());
    }

    @Test
    public void channelDataFromTheApk() throws Exception {
        // The channel JSON's ctype and ts are sent as ctype and pk_ts; a second JSON naming a
        // channel overrides ctype.
        shipApk("{\"ctype\":\"ch1\",\"ts\":\"9\"}", null);
        initSdk();
        assertEquals("ch1", lastInit().get("ctype"));
        assertEquals("9", lastInit().get("pk_ts"));
        shipApk("{\"ctype\":\"ch1\"}", "{\"channel\":\"plug\"}");
        reinit();
        assertEquals("plug", lastInit().get("ctype"));
    }

    @Test
    public void malformedChannelDataStillInits() throws Exception {
        // Unparseable channel data does not stop init.
        shipApk("{bad", null);
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
    }

    @Test
    public void initWithoutChannelInfoStillReports() {
        // Calls JZCore directly with an SDKEntity holding only the gid, so no channel info and no
        // game key are set.
        grantPermissions();
        SDKEntity sdk = new SDKEntity();
        sdk.setGid("1001");
        JZInfo.getInstance().setSdkInfo(sdk);
        JZCore.getInstance().setContext(activity);
        JZCore.getInstance().init(events);
        await(() -> events.has("init"));
        assertEquals("[initSuccess:success]", events.list.toString());
    }

    @Test
    public void aNewInitAfterDestroyReportsAgain() {
        initSdk();
        // After onDestroy, a new activity can init again, and a second device init request is
        // sent.
        JZYXSDK.onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events.list.clear();
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        assertEquals(2, SERVER.requests("sdk/device/init").size());
    }

    @Test
    public void tips1And4ShowTheNoticeAndSucceed() throws Exception {
        // Tips 1 and 4 show the server's notice page with gid and ctype in its query, and init
        // still succeeds.
        SERVER.tipPage = "notice";
        for (String tips : new String[]{"1", "4"}) {
            SERVER.tips = tips;
            reinit();
            assertEquals("[initSuccess:success]", events.list.toString());
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            Uri u = Uri.parse(shadowOf(findWebView(d.getWindow().getDecorView())).getLastLoadedUrl());
            assertEquals(SERVER.url() + "notice", u.buildUpon().clearQuery().toString());
            assertEquals("1001", u.getQueryParameter("gid"));
            assertEquals("own", u.getQueryParameter("ctype"));
        }
    }

    @Test
    public void tips2And3FailInitAndThePageExits() throws Exception {
        SERVER.tips = "2";
        initSdk();
        // Under tips 2, an empty answer fails init and the answer x exits; under tips 3, the
        // answer 2 fails and 1 exits.
        notice("\"\"");
        assertEquals("[initFail:strong tips,init fail]", events.list.toString());
        notice("\"x\"");
        assertEquals("exitSuccess", events.list.get(1));
        SERVER.tips = "3";
        reinit();
        notice("\"2\"");
        assertEquals("[initFail:strong tips,init fail]", events.list.toString());
        notice("\"1\"");
        assertEquals("exitSuccess", events.list.get(1));
    }

    @Test
    public void tips5WaitsForTheFirstRunAnswer() throws Exception {
        SERVER.tips = "5";
        grantPermissions();
        JZYXSDK.init(activity, "1001", "gkey");
        // Tips 5 holds back every event until the first-run notice is answered: 1 exits, while 2
        // succeeds, closes the dialog and clears firstrun, so the next init succeeds with no
        // dialog showing.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(events.list.isEmpty());
        notice("\"1\"");
        assertEquals("[exitSuccess]", events.list.toString());
        notice("\"2\"");
        assertEquals("initSuccess:success", events.list.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.getSharedPreferences("jzgame", Context.MODE_PRIVATE).getBoolean("firstrun", true));
        reinit();
        assertEquals("[initSuccess:success]", events.list.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emulatorFailsInitWhenTheServerChecks() throws Exception {
        // With ischeck 1, a normal build passes but a generic test-keys fingerprint fails init;
        // with ischeck 0, the same fingerprint passes.
        SERVER.ischeck = 1;
        initSdk();
        assertEquals("[initSuccess:success]", events.list.toString());
        ShadowBuild.setFingerprint("generic/sdk/generic:15/test-keys");
        reinit();
        assertEquals("[initFail:not support simulator]", events.list.toString());
        SERVER.ischeck = 0;
        reinit();
        assertEquals("[initSuccess:success]", events.list.toString());
    }

    @Test
    public void serverErrorsFailAndOnlyTheFirstDevicenoIsCached() throws Exception {
        // A server error and a reply with no deviceno both fail init with the message false.
        SERVER.setStatus("sdk/device/init", 500);
        initSdk();
        assertEquals("[initFail:false]", events.list.toString());
        SERVER.reset();
        SERVER.omitDeviceno = true;
        reinit();
        assertEquals("[initFail:false]", events.list.toString());
        SERVER.reset();
        reinit();
        String no = JZInfo.getInstance().getInitInfo().getDeviceNo();
        reinit();
        // Of the two requests since the last reset, the first sends an empty deviceno, so neither
        // failure cached one; the second sends the number the successful init stored.
        List<Map<String, String>> r = SERVER.requests("sdk/device/init");
        assertEquals("", r.get(0).get("deviceno"));
        assertFalse(no.isEmpty());
        assertEquals(no, r.get(1).get("deviceno"));
    }

    /** Inits again as a game does, so the OAID fallback's guard must not stop it. */
    private void reinit() {
        events.list.clear();
        initSdk();
    }

    /**
     * Answers the notice dialog's initdlg bridge with code 200 and the given data.
     */
    private void notice(String data) {
        ((ToastClass) bridge(ShadowDialog.getLatestDialog(), "initdlg")).callback(page(200, data));
        idle();
    }

    /**
     * Grants only the listed permissions, then returns the pending permission request as if the
     * user had finished.
     */
    private void answerPermissions(String... granted) {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    /**
     * The newest device init request, which the reinit rounds compare.
     */
    private Map<String, String> lastInit() {
        List<Map<String, String>> r = SERVER.requests("sdk/device/init");
        return r.get(r.size() - 1);
    }
}
