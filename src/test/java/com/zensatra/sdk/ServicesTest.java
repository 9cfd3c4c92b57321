/*
 * Exercises the SDK's two services. FloatService adds the floating ball window and stops on the
 * home key. TimeService sends the user/xt heartbeat and keeps the time of the last beat the server
 * accepted in the jz_heartbeattask preferences. The services are built by Robolectric directly,
 * and waits poll the main looper because the beat runs on the service's own thread.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zensatra.bjjbjjhbb.R;
import com.zensatra.sdk.Service.FloatService;
import com.zensatra.sdk.Service.TimeService;
import com.zensatra.sdk.open.JZYXSDK;
import com.zensatra.sdk.widget.PopWebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ServicesTest extends SdkTestBase {

    /**
     * The application whose shadow records started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void homeKeyEvent(String reason) {
        // Sends a close-system-dialogs broadcast with reason as its extra, as the system does for
        // recent apps or the home key.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle();
    }

    /** Handles one heartbeat intent on TimeService's own thread. */
    private static void runTimeService() {
        // One start command with start id 1; the wait ends when the service stops itself.
        ServiceController<TimeService> c = Robolectric.buildService(TimeService.class, new Intent()).create().startCommand(0, 1);
        await(() -> shadowOf(c.get()).isStoppedBySelf());
    }

    private SharedPreferences beats() {
        // Holds timestamp, the time of the last beat the server accepted; 0 when none has been.
        return app.getSharedPreferences("jz_heartbeattask", 0);
    }

    /** The ball that FloatService adds: the only window whose root is the ball's view. */
    private View serviceBall() {
        Robolectric.buildService(FloatService.class).create();
        List<View> balls = new ArrayList<>();
        // Keeps each window view with the ball's id; exactly one must match.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.getId() == R.id.jzyx_floating_ball_view) {
                balls.add(v);
            }
        }
        assertEquals(1, balls.size());
        return balls.get(0);
    }

    @Test
    public void floatServiceShowsBallAndHomeKeyStopsIt() {
        View ball = serviceBall();
        // The ball is an application overlay window, not an activity window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ball.getLayoutParams()).type);
        initSdk();
        loginByPage("u1");
        // A recentapps reason leaves the service running; only homekey stops it.
        homeKeyEvent("recentapps");
        assertNull(shadowOf(app).getNextStoppedService());
        homeKeyEvent("homekey");
        assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void floatServiceBallOpensTheCentreOnlyOnATap() {
        initSdk();
        loginByPage("u1");
        View ball = serviceBall();
        // A 100 px drag is a move, so no centre opens. A jitter of 2 by 1 px still counts as a
        // tap.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100, MotionEvent.ACTION_MOVE, 200, 100, MotionEvent.ACTION_UP, 200, 100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PopWebViewDialog);
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100, MotionEvent.ACTION_MOVE, 102, 101, MotionEvent.ACTION_UP, 102, 101);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopWebViewDialog);
    }

    @Test
    public void heartbeatReportsOnlineThenOfflineOnLogout() {
        initSdk();
        loginByPage("u1");
        idle();
        // Login starts TimeService. Running it once sends status 1 with the login token.
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runTimeService();
        awaitRequests("user/xt", 1);
        assertEquals("{gid=1001, status=1, token=tku1, uid=u1}", new TreeMap<>(SERVER.requests("user/xt").get(0)).toString());
        // Logout sends a second beat with status 0.
        JZYXSDK.logout();
        awaitRequests("user/xt", 2);
        assertEquals("{gid=1001, status=0, token=tku1, uid=u1}", new TreeMap<>(SERVER.requests("user/xt").get(1)).toString());
    }

    @Test
    public void beatAtMostEveryThreeMinutesTimedFromTheLastSuccess() throws Exception {
        initSdk();
        loginByPage("u1");
        // a proxy that refuses connections makes user/xt fail
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        try {
            runTimeService();
            // Gives the failing request time to finish before the properties are cleared.
            Thread.sleep(300);
            idle();
        } finally {
            // Cleared in finally, so later requests reach the server directly.
            System.clearProperty("http.nonProxyHosts");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // A failed beat stores no timestamp.
        assertEquals(0, beats().getLong("timestamp", 0));
        runTimeService();
        await(() -> beats().getLong("timestamp", 0) > 0);
        // A run right after a success sends nothing, since the last beat is under three minutes
        // old.
        runTimeService();
        // Backdating to 181 s ago, just past three minutes, makes the next run beat again and
        // store a fresh time.
        beats().edit().putLong("timestamp", System.currentTimeMillis() - 181_000).commit();
        runTimeService();
        await(() -> beats().getLong("timestamp", 0) > System.currentTimeMillis() - 60_000);
        // Two beats reached the server: the first success and the one after the backdate.
        assertEquals(2, SERVER.requests("user/xt").size());
    }
}
