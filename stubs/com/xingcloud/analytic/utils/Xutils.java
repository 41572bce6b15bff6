/*
 * Stand-in for the XingCloud analytics SDK (Xutils): the app's version name.
 */
package com.xingcloud.analytic.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Xutils {

    public static String getGameAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
