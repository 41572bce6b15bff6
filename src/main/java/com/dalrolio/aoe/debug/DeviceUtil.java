/*
 * Builds one comma-separated line that describes the device for debug output: model, maker, OS
 * release, SDK level and screen size in pixels.
 */
package com.dalrolio.aoe.debug;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {

	/**
	 * 设备信息：机型,厂商,系统版本,SDK,屏幕宽x高
	 */
	public static String getDeviceInfos(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's current metrics; the size is then written as width x
		// height, e.g. 1080x1920.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return Build.MODEL + "," + Build.MANUFACTURER + "," + Build.VERSION.RELEASE + ","
				+ Build.VERSION.SDK_INT + "," + dm.widthPixels + "x" + dm.heightPixels;
	}
}
