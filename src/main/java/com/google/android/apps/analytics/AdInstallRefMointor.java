/*
 * Reads an ad install referrer saved in the game activity's "AdInfo" preferences. When one is
 * found, it passes the referrer to CloudAnalytic as the channel reference.
 */
package com.google.android.apps.analytics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalrolio.aoe.common.manager.GameContext;
import com.xingcloud.analytic.CloudAnalytic;

public class AdInstallRefMointor {
	
	public static String readLocalAdInfo() {
		Activity activity = GameContext.getActivityInstance();
		SharedPreferences infoPref = activity.getSharedPreferences("AdInfo", 0);
		// Returns null when no referrer has been saved, and then checkAdInstalledRef makes no
		// analytics call.
		String adInstallInfo = infoPref.getString("AdReferrer", null);
		return adInstallInfo;
	}	
	
	public static void checkAdInstalledRef(Activity activity) {
		// The referrer is read through GameContext's activity, not the parameter, which is used
		// only for setChannelReference.
		String adInstalledInfo = readLocalAdInfo();
		Log.d("AdInstall", "AdInstall from--" + adInstalledInfo);
		if (adInstalledInfo != null) {
			CloudAnalytic.instance().setChannelReference(adInstalledInfo, activity);
		}
	}

}
