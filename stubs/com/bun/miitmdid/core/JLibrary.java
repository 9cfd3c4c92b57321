/*
 * Stand-in for the phone makers' OAID library (MSA), a device service that no registry serves.
 * There is no native part to load here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
