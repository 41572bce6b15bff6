/*
 * Opens the app's own store page by building a market details URI from its package name and
 * starting a view intent for a result.
 */
package com.dalrolio.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateUtil {

    public static void rateApp(Activity mainActivity, int requestCode) {
        Uri appUri = Uri.parse(getMarketUri(mainActivity));
        Intent i = new Intent(Intent.ACTION_VIEW, appUri);

        // The request code is passed back to the calling activity's onActivityResult.
        mainActivity.startActivityForResult(i, requestCode);
    }

    private static String getMarketUri(Activity mainActivity) {
        return getMarketUri(mainActivity.getPackageName());
    }

    private static String getMarketUri(String pkgName) {
        return "market://details?id=" + pkgName;
    }

}
