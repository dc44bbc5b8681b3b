/*
 * Reads this app's version name from the package manager and wraps it in AppInfo.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * This app's installed package info.
     */
    public static AppInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 fetch only the basic package info; versionName is null if the manifest sets
        // none.
        return new AppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }

    public static class AppInfo {
        private String versionName;

        AppInfo(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
