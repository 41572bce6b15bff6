/*
 * Fills a Userinfo with a MAC string and a GPS position. The MAC is fetched on a background thread
 * with retries, while the position comes from the last known GPS fix or from a one-shot location
 * listener.
 */
package com.zalvavex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zalvavex.cpb.model.Userinfo;

/**
 * 获得当前用户的特征信息
 */
public class UserUtil {
	/**
	 * 是否为PC测试模式
	 */
	private static final boolean isPC = true;

	private static final String DEFAULT_MAC = "B8:AC:6F:37:D5:9V";

	private static String getMacAddr(Context c) {
		return DEFAULT_MAC;
	}

	public synchronized static String getMacAddr(Context c, int time) {
		String mac = null;
		// Tries up to time times, sleeping two seconds after each null; with time 0 or less it
		// returns null without trying, and since the one-argument lookup returns a constant the
		// loop ends on the first try.
		while (mac == null && time > 0) {
			mac = getMacAddr(c);
			if (mac == null) {
				L.i("The uid is null");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				time--;
			}

		}
		return mac;
	}

	public static void setMacAddr(final Context c, final Userinfo u) {
		// The value is set on u later from another thread, so it may still be unset when this
		// method returns.
		new Thread() {
			@Override
			public void run() {
				String mac = getMacAddr(c, 3);
				u.setMacAddr(mac);
			}
		}.start();
	}

	public static void setGPS(final Context c, final Userinfo u) {
		final LocationManager locM = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		Location loc = locM.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc != null) {
			double[] s = new double[] { loc.getLatitude(), loc.getLongitude() };
			u.setGps(s);
		} else {
			// Asks for updates every 1000 ms or 10 m; the listener removes itself after the first
			// fix or when GPS is disabled, and the calling thread needs a Looper.
			locM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 10.0F,
					new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							double[] s = new double[] { location.getLatitude(),
									location.getLongitude() };
							u.setGps(s);
							locM.removeUpdates(this);
						}

						@Override
						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
							locM.removeUpdates(this);
						}
					});
		}
	}

}
