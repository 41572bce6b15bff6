package com.dalrolio.aoe.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalrolio.aoe.common.manager.GameContext;

public class MarketUtil {
	public static void downLoadFromMarket(Activity mainActivity) {
		Uri localUri = Uri.parse(getMarketUri(mainActivity));
		Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
		mainActivity.startActivity(localIntent);
		// The intent has already been handed to the system. Then GameContext is released, its
		// activity finished and the process killed, so callers never regain control.
		GameContext.release();
		GameContext.getActivityInstance().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public static void downLoadFromMarket(Activity mainActivity, String pkgNaem) {
		Uri localUri = Uri.parse(getMarketUri(pkgNaem));
		Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
		mainActivity.startActivity(localIntent);
		GameContext.release();
		GameContext.getActivityInstance().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	private static String getMarketUri(Activity mainActivity) {
        return getMarketUri(mainActivity.getPackageName());
        
	}
	
	private static String getMarketUri(String pkgName) {
		return "market://details?id="+ pkgName;
	}

}
