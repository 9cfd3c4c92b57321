/*
 * Reads text as UTF-8. readString drains and closes any stream. getMetaInfStr uses it to read a
 * META-INF entry straight from the installed APK file. A missing entry gives "", and so does any
 * error, which is also logged.
 */
package com.zensatra.common.utils;

import android.content.Context;

import com.zensatra.common.log.JLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * The text of META-INF/<name> in the app's own APK, "" when there is none.
     */
    public static String getMetaInfStr(Context context, String name) {
        // sourceDir is the path of the installed base APK, which ZipFile opens like any zip
        // archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            if (entry == null) {
                return "";
            }
            return readString(zip.getInputStream(entry));
        } catch (Exception e) {
            JLog.e(TAG, "read META-INF/" + name + " fail: " + e.getMessage());
            return "";
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readString(InputStream in) throws IOException {
        // The caller's stream is closed here even if reading fails, so callers must not reuse it
        // afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are decoded only once all are read, so a multibyte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
