/*
 * Decides whether the device may run the player: it fails when the build tags contain "test-keys"
 * or when any path in a fixed list of su and Superuser locations exists, and passes otherwise.
 */
package jp.co.welnono.ulizaplayer;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * The DRM player must not run on a rooted device.
 */
public class DeviceValidation {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    public static boolean runningOnValidDevice(Context context) {
        // Build.TAGS can be null, so it is checked before the substring test.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return false;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
