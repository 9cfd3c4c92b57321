/*
 * Checks the splash flow. On first run the agreement page shows, accepting it requests
 * permissions, and the game starts once the permission result returns. A second launch skips the
 * agreement and starts the game directly.
 */
package com.zensatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.zensatra.sdk.classes.ToastClass;
import com.zensatra.sdk.open.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends SdkTestBase {

    /**
     * Counts gotoGame calls instead of starting a game.
     */
    public static class GameSplash extends SplashActivity {
        int started;

        @Override
        public void gotoGame() {
            started++;
        }
    }

    @Test
    public void agreementThenPermissionsThenGameOnFirstRunOnly() {
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals(SERVER.url() + "privacy/agreement",
                shadowOf(findWebView(agreement.getWindow().getDecorView())).getLastLoadedUrl());
        ((ToastClass) bridge(agreement, "initdlg")).callback(page(200, "\"2\""));
        idle();
        assertFalse(agreement.isShowing());
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // The game does not start until the permission result arrives.
        assertEquals(0, splash.started);
        grantPermissions();
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, splash.started);

        // Clears recorded dialogs, so the check below sees only the second launch's.
        ShadowDialog.reset();
        splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, splash.started);
    }
}
