/*
 * Shared base for page bridges. It holds the hosting Activity for UI-thread work, a Gson from
 * Utils for page JSON, and the dialog that subclasses report to. setDialog must supply the dialog
 * before a page calls back.
 */
package com.zensatra.sdk.classes;

import android.app.Activity;

import com.google.gson.Gson;
import com.zensatra.common.utils.Utils;
import com.zensatra.sdk.widget.CenterWebViewDialog;

/**
 * Base of the bridges that the centre dialog's pages call.
 */
public class CenterDialogClass {

    protected Activity mActivity;
    Gson mGson;
    protected CenterWebViewDialog mDialog;

    public CenterDialogClass(Activity activity) {
        mActivity = activity;
        mGson = Utils.getGson();
    }

    public void setDialog(CenterWebViewDialog dialog) {
        mDialog = dialog;
    }
}
