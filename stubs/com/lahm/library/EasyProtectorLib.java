// Stand-in for EasyProtector's emulator check, which no registry serves: looks for emulator
// marks in the device's build properties (Robolectric's "robolectric" values match none).
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);

        StringBuilder found = new StringBuilder();
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox")
                || fingerprint.contains("test-keys")) {
            found.append("fingerprint=").append(Build.FINGERPRINT).append(';');
        }
        if (model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for")) {
            found.append("model=").append(Build.MODEL).append(';');
        }
        if (manufacturer.contains("genymotion")) {
            found.append("manufacturer=").append(Build.MANUFACTURER).append(';');
        }
        if (brand.startsWith("generic") && device.startsWith("generic")) {
            found.append("brand=").append(Build.BRAND).append(";device=").append(Build.DEVICE).append(';');
        }
        if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.contains("vbox86")) {
            found.append("product=").append(Build.PRODUCT).append(';');
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.equals("vbox86")) {
            found.append("hardware=").append(Build.HARDWARE).append(';');
        }

        boolean emulator = found.length() > 0;
        if (emulator && callback != null) {
            callback.findEmulator(found.toString());
        }
        return emulator;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
