/*
 * Gives the host app's own PackageInfo from the PackageManager, and turns a failed lookup into
 * null after printing its stack trace.
 */
package com.daldarix.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    /**
     * This app's PackageInfo, or null where the lookup fails.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests no optional sections.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
