/*
 * Acts only on a close-system-dialogs broadcast whose reason extra is the home-key value; then it
 * logs and asks the JZCore singleton to stop the floating service.
 */
package com.zensatra.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatra.common.log.JLog;
import com.zensatra.sdk.core.JZCore;

/**
 * The home key closes the system dialogs with reason "homekey"; the floating ball goes with them.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeKeyReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants sit on the left of equals, so a null action or a missing reason extra just
        // skips the branch.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            JLog.d(TAG, "home key");
            JZCore.getInstance().stopFloatingService();
        }
    }
}
