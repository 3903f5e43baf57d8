/*
 * Tells whether a package is installed by asking the PackageManager for its info;
 * NameNotFoundException means it is not installed.
 */
package com.ixbevia.tools.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * Whether the package is installed on this device.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details. On Android 11 and later, a package this app
            // cannot see also counts as absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
