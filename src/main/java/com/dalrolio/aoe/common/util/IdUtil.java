/*
 * Supplies identifiers: a random UUID string, or a device id from TelephonyManager that falls back
 * to the subscriber id. getUniqueId uses the device id and, only when that is null, a random UUID
 * cut to 16 characters.
 */
package com.dalrolio.aoe.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalrolio.aoe.common.manager.GameContext;

import java.util.UUID;

public class IdUtil {
	public static int idStart = 64;


	public static String getRandomUUID(){
		return java.util.UUID.randomUUID().toString();
	}
	public static String getUniqueId(){
		String devId = getDeviceId();
		if(devId==null){
			devId = java.util.UUID.randomUUID().toString();
			// A UUID string has 36 characters, so this cut always applies and keeps the form
			// xxxxxxxx-xxxx-xx.
			if(devId.length()>16){
				devId = devId.substring(0, 16);
			}
		}
		return devId;
	}
	public static String getDeviceId(){
		TelephonyManager tm = (TelephonyManager) GameContext.getActivityInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imei_meid = tm.getDeviceId();

		if(imei_meid==null){
			String imsi = tm.getSubscriberId();
			imei_meid = imsi;
			
		}
		
		return imei_meid;
	}
}
