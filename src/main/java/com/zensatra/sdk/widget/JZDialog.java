package com.zensatra.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;

public class JZDialog {

    /**
     * The builder of the SDK's confirmation dialogs.
     */
    public static AlertDialog.Builder dialog(Context context) {
        return new AlertDialog.Builder(context).setTitle("提示").setCancelable(false);
    }
}
