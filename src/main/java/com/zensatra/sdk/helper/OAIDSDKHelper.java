/*
 * Wraps the device identifier library. preLoad loads it and records whether that worked. init
 * starts a query with this object as the callback, and OnSupport hands the answer to the
 * AppIdsUpdater given at construction.
 */
package com.zensatra.sdk.helper;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zensatra.common.log.JLog;

/**
 * Asks the phone maker's OAID library for the OAID and hands it on, "" when the device has none.
 */
public class OAIDSDKHelper implements IIdentifierListener {

    private static final String TAG = "OAIDSDKHelper";
    private static boolean sIsLibraryLoaded = false;
    private AppIdsUpdater mListener;

    public OAIDSDKHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    public static boolean isLibraryLoaded() {
        return sIsLibraryLoaded;
    }

    public static void preLoad(Context context) {
        try {
            JLibrary.InitEntry(context);
            sIsLibraryLoaded = true;
        } catch (Throwable e) {
            JLog.e(TAG, "oaid library load fail: " + e);
        }
    }

    public void init(Context context) {
        // The returned code is only logged; the OAID itself arrives later through OnSupport.
        int code = MdidSdkHelper.InitSdk(context, true, this);
        JLog.d(TAG, "oaid init code: " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // An unsupported device, a null supplier or a null OAID all become "", so the listener
        // never receives null.
        String oaid = isSupport && supplier != null ? supplier.getOAID() : "";
        if (mListener != null) {
            mListener.onIdsValid(oaid == null ? "" : oaid);
        }
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
