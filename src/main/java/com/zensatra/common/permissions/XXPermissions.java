/*
 * Asks for permissions through a chained call: with(activity), then permission(array), then
 * request(callback). request checks grant state first. If nothing is denied, the callback runs at
 * once with the whole array and isAll true, and no fragment is created. Otherwise a headless
 * PermissionFragment is added to the activity and asks only for the denied permissions. When the
 * answer arrives, the fragment checks the full array again, removes itself and reports the granted
 * and denied lists separately.
 */
package com.zensatra.common.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the system for the permissions not yet granted. The answer reaches a headless fragment,
 * so the game's activity needs no code of its own.
 */
public final class XXPermissions {

    private static final String FRAGMENT_TAG = "XXPermissions";
    private static final int REQUEST_CODE = 0x58;

    private final Activity mActivity;
    private String[] mPermissions;

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /**
     * request reads this array, so permission must be called before request.
     */
    public XXPermissions permission(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermission callback) {
        List<String> denied = getDenied(mActivity, mPermissions);
        if (denied.isEmpty()) {
            callback.hasPermission(Arrays.asList(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = mPermissions;
        fragment.mCallback = callback;
        FragmentManager fm = mActivity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Running the transaction now attaches the fragment before requestPermissions is called on
        // it.
        fm.executePendingTransactions();
        // Only the denied permissions are shown to the user, but the result is judged against the
        // full mPermissions array.
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Grant state is checked for this process's own pid and uid.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static class PermissionFragment extends Fragment {

        String[] mPermissions;
        OnPermission mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            // The system's grant state decides, so a cancelled request counts as denied.
            List<String> denied = getDenied(getActivity(), mPermissions);
            boolean quick = false;
            for (String permission : denied) {
                // No rationale to show means the user chose "don't ask again".
                quick |= !shouldShowRequestPermissionRationale(permission);
            }
            // The fragment removes itself before the callbacks run, so a callback that starts a
            // new request adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>(Arrays.asList(mPermissions));
            granted.removeAll(denied);
            // A partial grant fires both callbacks. Example: asked [A,B] with only A granted gives
            // hasPermission([A], false) and then noPermission([B], quick). quick is true if any
            // denied permission shows no rationale. granted also includes permissions that were
            // already granted before the request.
            if (!granted.isEmpty()) {
                mCallback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.noPermission(denied, quick);
            }
        }
    }
}
