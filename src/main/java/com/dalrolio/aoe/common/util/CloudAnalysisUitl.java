/*
 * Reports game analytics through the XingCloud CloudAnalytic client, always passing the activity
 * held by GameContext. trackUserEvent is the common path: it wraps one key/value pair in a user
 * record tagged with the login data's app id and the current uid. tarckUserInfo reads the city
 * data and sends one such event per stat. The visit event adds an install-referrer tag.
 * completeMilestone sends a numbered run of milestone events, and resetXingCloudApp switches the
 * client back to the old app id.
 */
package com.dalrolio.aoe.common.util;

import android.util.Log;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.google.android.apps.analytics.AdInstallRefMointor;
import com.xingcloud.analytic.CloudAnalytic;
import com.xingcloud.analytic.user.UserField;
import com.xingcloud.analytic.utils.XTimeStamp;
import com.xingcloud.analytic.utils.Xutils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudAnalysisUitl {
	
	/**
	 * 用户事件
	 */
	public static void trackUserEvent(String userEventName, String userEventValue) {
	    // Each call carries exactly one JSON key/value pair, so a batch of N stats costs N
	    // separate tracking calls.
	    UserField userInfo = new UserField();
		userInfo.setAppId(AppData.getInstance().getLoginData().getXingCouldAppId());
		userInfo.setUId(CommonUtil.getUid());
		JSONObject jsonObject = new JSONObject();
		// Event code 2 separates this record from the visit record built below, which uses 3.
		userInfo.setEvent(2);
		// If put fails, the exception is only printed and the event is still sent with an empty
		// JSON object.
		try {
			jsonObject.put(userEventName, userEventValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userInfo.setJsonVar(jsonObject);
		CloudAnalytic.instance().trackUserEvent(GameContext.getActivityInstance(),
				userInfo);
	}

	/**
	 * 访问
	 */
	public static void xingVist(String appId) {
		UserField userInfo = new UserField();
		userInfo.setAppId(appId);
		userInfo.setEvent(3);
		// A stored ad-install value gives the ref "xafrom=" plus that value; with none stored
		// (null), the ref is "nonads=market".
		String adInfoStr = AdInstallRefMointor.readLocalAdInfo();
		Log.d("AdInstall", "AdInstall from--" + adInfoStr);
		if(adInfoStr!=null)
		userInfo.setRef("xafrom="+adInfoStr);
		else 
			userInfo.setRef("nonads=market");
		JSONObject jsonObject = new JSONObject();
		try {
			// The payload holds the app version, a timestamp and the uid under "name"; a put
			// failure leaves only the keys added before it.
			jsonObject.put("XA_tagname", Xutils.getGameAppVersion(GameContext
					.getActivityInstance()));
			jsonObject.put("time", XTimeStamp.getTimeStamp());
			jsonObject.put("name", CommonUtil.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userInfo.setJsonVar(jsonObject);
		userInfo.setUId(CommonUtil.getUid());
		// This timestamp comes from a second getTimeStamp call, so it can differ slightly from the
		// one in the JSON.
		userInfo.setTimestamp(XTimeStamp.getTimeStamp());
		CloudAnalytic.instance().trackUserEvent(
				GameContext.getActivityInstance(), userInfo);
		
	}

	public static void milestoneTrackEvent(String event_id) {
		// The event id goes in as the argument after "milestone", followed by five empty strings
		// and the number 1.
		CloudAnalytic.instance().trackEvent(
				GameContext.getActivityInstance(), "milestone", event_id, "", "", "", "", "", 1);		
	}

	/**
	 * 重置CloudAnalytic相关参数
	 * 
	 */
	public static void resetXingCloudApp() {
		Log.d("XingCloud", "old_appId="+AppData.getInstance().getLoginData().getOldXingAppId());
		// The app id must be set before update so that update runs with the old id.
		CloudAnalytic.instance().setGameAppid(
				AppData.getInstance().getLoginData().getOldXingAppId());
		
		CloudAnalytic.instance().update(GameContext.getActivityInstance());
		
	}

	public static void completeMilestone(int fromStep, int endStep) {
		String tag = "login_step";
		// The range is inclusive at both ends: fromStep=2 and endStep=4 sends login_step2,
		// login_step3 and login_step4. If endStep is less than fromStep, nothing is sent.
		for (int i = fromStep ; i < endStep+1; i++) {
			milestoneTrackEvent(tag + i);
		}
	}

	/**
	 * 同步用户信息到云
	 * 
	 */
	public static void tarckUserInfo() {
		// Each stat below becomes its own event, keyed by the literal name given.
		CityInfoData cityInfoData = AppData.getInstance().getCityInfo();
	
		// These getters return objects, so a null value throws here and none of the later stats
		// are sent.
		trackUserEvent("Wood_Num", cityInfoData.getWood().toString());
		trackUserEvent("Stone_Num", cityInfoData.getStone().toString());
		trackUserEvent("Iron_Num", cityInfoData.getIron().toString());
		trackUserEvent("Food_Num", cityInfoData.getCrop().toString());
		trackUserEvent("max_store",String.valueOf(cityInfoData.getMaxStore()));
		trackUserEvent("Money", cityInfoData.getMoney().toString());
		trackUserEvent("Gold", String.valueOf(cityInfoData.getGold()));
		
		trackUserEvent("Population_Num",cityInfoData.getPopulation().toString());
		// The total adds free persons to the population: 120 plus 30 sends "150".
		trackUserEvent("Population_Total",
				String.valueOf(cityInfoData.getPopulation().intValue()
						+ cityInfoData.getFreePerson()));
		trackUserEvent("Hero_Num", String.valueOf(cityInfoData.getHeroNum()));
		trackUserEvent("Footman_Num",String.valueOf(cityInfoData.getInfantryNum()));
		trackUserEvent("Knight_Num",String.valueOf(cityInfoData.getCavalryNum()));
		trackUserEvent("Archer_Num",String.valueOf(cityInfoData.getArcherNum()));
		trackUserEvent("Catapults_Num",String.valueOf(cityInfoData.getCatapultNum()));
		
		// Each resource building has four slots, and every slot's level is sent under its own
		// numbered key.
		trackUserEvent("No1Farm_Lv",String.valueOf(cityInfoData.getCropland1Lv()));
		trackUserEvent("No2Farm_Lv",String.valueOf(cityInfoData.getCropland2Lv()));
		trackUserEvent("No3Farm_Lv",String.valueOf(cityInfoData.getCropland3Lv()));
		trackUserEvent("No4Farm_Lv",String.valueOf(cityInfoData.getCropland4Lv()));
		trackUserEvent("No1Lumber_Lv",String.valueOf(cityInfoData.getLumberMill1Lv()));
		trackUserEvent("No2Lumber_Lv",String.valueOf(cityInfoData.getLumberMill2Lv()));
		trackUserEvent("No3Lumber_Lv",String.valueOf(cityInfoData.getLumberMill3Lv()));
		trackUserEvent("No4Lumber_Lv",String.valueOf(cityInfoData.getLumberMill4Lv()));
		trackUserEvent("No1Stone_Lv",String.valueOf(cityInfoData.getStoneMine1Lv()));
		trackUserEvent("No2Stone_Lv",String.valueOf(cityInfoData.getStoneMine2Lv()));
		trackUserEvent("No3Stone_Lv",String.valueOf(cityInfoData.getStoneMine3Lv()));
		trackUserEvent("No4Stone_Lv",String.valueOf(cityInfoData.getStoneMine4Lv()));	
		trackUserEvent("No1Iron_Lv",String.valueOf(cityInfoData.getIronMine1Lv()));
		trackUserEvent("No2Iron_Lv",String.valueOf(cityInfoData.getIronMine2Lv()));
		trackUserEvent("No3Iron_Lv",String.valueOf(cityInfoData.getIronMine3Lv()));
		trackUserEvent("No4Iron_Lv",String.valueOf(cityInfoData.getIronMine4Lv()));
		
		// These keys name single buildings, for example "Store_Lv" from the warehouse and
		// "Food_Lv" from planting. They are separate from the numbered slot keys above.
		trackUserEvent("Hall_Lv",String.valueOf(cityInfoData.getCityHall()));
		trackUserEvent("Barrack_Lv",String.valueOf(cityInfoData.getBarracksLv()));
		trackUserEvent("Store_Lv",String.valueOf(cityInfoData.getWarehouse()));
		trackUserEvent("Wall_Lv",String.valueOf(cityInfoData.getCitywall()));
		trackUserEvent("Lumber_Lv",String.valueOf(cityInfoData.getWoodCuttingLv()));
		trackUserEvent("Stone_Lv",String.valueOf(cityInfoData.getDigging()));
		trackUserEvent("Iron_Lv",String.valueOf(cityInfoData.getSmeltingLv()));
		trackUserEvent("Food_Lv",String.valueOf(cityInfoData.getPlanting()));

	}

}
