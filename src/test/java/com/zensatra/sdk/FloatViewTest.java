/*
 * Tests the floating ball that the SDK adds to the activity's window after login, found among the
 * views Robolectric's window manager holds. A tap with no movement opens the personal centre and
 * hides the icon. A drag moves the window so the point first touched stays under the finger and
 * saves the position in the floatball_info preferences; a few seconds later the ball snaps to the
 * nearer side edge.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zensatra.bjjbjjhbb.R;
import com.zensatra.sdk.widget.PopWebViewDialog;
import com.zensatra.sdk.widget.floatview.FloatView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class FloatViewTest extends SdkTestBase {

    private FloatView ball() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    @Test
    public void tapOpensPersonalCentreAndHidesBall() {
        initSdk();
        loginByPage("u1");
        FloatView ball = ball();
        View icon = ball.findViewById(R.id.jzyx_floating_ball_view);
        assertEquals(View.VISIBLE, icon.getVisibility());
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopWebViewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void dragKeepsTheGrabbedPointUnderTheFinger() {
        initSdk();
        loginByPage("u1");
        FloatView ball = ball();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // The down event's local point becomes 10,10, so moving to 200 puts the window at 200 - 10
        // = 190, and the ball trails the finger by the grabbed offset.
        down.offsetLocation(-90, -90);
        ball.dispatchTouchEvent(down);
        touch(ball, MotionEvent.ACTION_MOVE, 200, 150);
        assertEquals(190, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
    }

    @Test
    public void dragSnapsToNearerEdgeAndKeepsPlace() {
        initSdk();
        loginByPage("u1");
        FloatView ball = ball();
        SharedPreferences sp = activity.getSharedPreferences("floatball_info", 0);
        // The move makes this a drag rather than a tap, so no personal centre opens, and the
        // finger's x of 60 is saved at once.
        touch(ball, MotionEvent.ACTION_DOWN, 100, 100, MotionEvent.ACTION_MOVE, 60, 200, MotionEvent.ACTION_UP, 60, 200);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PopWebViewDialog);
        assertEquals(60, sp.getInt("BallstartX", -1));
        int y = sp.getInt("BallstartY", -1);
        int half = ball.findViewById(R.id.jzyx_floating_ball_view).getHeight() / 2;
        // After three seconds the ball snaps: 60 is near the left, so x becomes 0, and y moves up
        // by half the icon's height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, sp.getInt("BallstartX", -1));
        assertEquals(y - half, sp.getInt("BallstartY", -1));

        // Dropped at 300, the ball snaps to the right instead, and its stored x becomes the larger
        // display dimension.
        touch(ball, MotionEvent.ACTION_DOWN, 60, 200, MotionEvent.ACTION_MOVE, 300, 250, MotionEvent.ACTION_UP, 300, 250);
        assertEquals(300, sp.getInt("BallstartX", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        assertEquals(Math.max(m.widthPixels, m.heightPixels), sp.getInt("BallstartX", -1));
    }
}
