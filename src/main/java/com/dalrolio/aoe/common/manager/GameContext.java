/*
 * Holds the game's Activity in static state and drives app-wide setup and lifecycle forwarding.
 * init must run first. It stores the Activity, loads account data, configures the CloudAnalytic
 * and MobclickAgent statistics, and derives screen scale factors into AppData's system data. It
 * then registers the Activity with the resource, music, message and scene managers and opens the
 * logo scene. onStart, onPause, onResume and release pass lifecycle events to the analytics
 * agents, and onStart also reloads stored account and alliance state into AppData. Most methods
 * use the stored Activity, so they need init to have run.
 */
package com.dalrolio.aoe.common.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.debug.DebugUtil;
import com.dalrolio.core.manager.MessageManager;
import com.dalrolio.core.manager.MusicManager;
import com.dalrolio.core.manager.ResourceManager;
import com.google.android.apps.analytics.AdInstallRefMointor;
import com.mobclick.android.MobclickAgent;
import com.xingcloud.analytic.CloudAnalytic;

import sfs2x.client.SmartFox;

public class GameContext {
	/**
	 * Set by init and returned by getActivityInstance; it stays null until init runs.
	 */
	private static Activity context = null;

	public static SmartFox sfsClient;

	private static GameFactory gameFactory;

	public static void init(Activity _context) {
		context = _context;

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Saves the login data's current app id as the old one before account storage is loaded.
		AppData.getInstance().getLoginData().setOldXingAppId(AppData.getInstance().getLoginData().getXingCouldAppId());
		// Loads before CloudAnalytic is configured, since the next call reads its app id from this
		// storage.
		AccountStorage.getInstance().load(context);
		CloudAnalytic.instance().setGameAppid(AccountStorage.getInstance().getXcAppId());
		AdInstallRefMointor.checkAdInstalledRef(_context);
		CloudAnalytic.instance().sendVisitAndQuitOutside(true);
		CloudAnalytic.instance().setReportUid(context, CommonUtil.getUid());
		CloudAnalytic.instance().setReportPolicy(0, context);
		CloudAnalytic.instance().onCreate(context);

		AppData.getInstance().getSystemData().setScreenHeigh(dm.heightPixels);
		AppData.getInstance().getSystemData().setScreenWidth(dm.widthPixels);
		AppData.getInstance().getSystemData().setDpi(dm.densityDpi);
		// Screens wider than 1000 px use the layout at 1:1; smaller ones scale from an 800x480
		// base, e.g. 480x320 gives 0.6 wide and about 0.667 high.
		if (dm.widthPixels > 1000) {
			AppData.getInstance().getSystemData().setScaleWidth(1.0f);
			AppData.getInstance().getSystemData().setScaleHeight(1.0f);
		} else {
			AppData.getInstance().getSystemData().setScaleWidth(((float) dm.widthPixels) / 800.0f);
			AppData.getInstance().getSystemData().setScaleHeight(((float) dm.heightPixels) / 480.0f);
		}
		// The smaller factor becomes the uniform scale so content fits on both axes; in the
		// example above scaleXY is 0.6.
		AppData.getInstance().getSystemData().setScaleXY(
				Math.min(AppData.getInstance().getSystemData().getScaleWidth(), AppData.getInstance().getSystemData()
						.getScaleHeight()));

		// The managers get the Activity before goLogoScene, which sets layouts and builds the
		// first scene through it.
		ResourceManager.getInstance().registerContext(context);
		MusicManager.getInstance().registerContext(context);
		MessageManager.getInstance().registerContext(context);
		GameScene.getInstance().registerContext(context);

		GameScene.getInstance().goLogoScene();

		initUmengLog();
		DebugUtil.debugRemoteLog("initlizeOK", "");
	}

	/** umeng的统计功能 */
	public static void initUmengLog() {
		MobclickAgent.onError(context);
		MobclickAgent.updateOnlineConfig(context);
	}

	/**
	 * 判断是否给予用户评价权限
	 */
	public static boolean isOpenedSwitch_RateApp() {
		// Reads an online config parameter fetched by updateOnlineConfig; only the exact value "1"
		// enables rating.
		String rateAppFlag = MobclickAgent.getConfigParams(context, "rateAppFlag");
		return rateAppFlag.equals("1") ? true : false;
	}

	public static GameFactory getGameFactory() {
		return gameFactory;
	}

	public static void setGameFactory(GameFactory gameFactory) {
		GameContext.gameFactory = gameFactory;
	}

	public static void release() {
		// Persists alliance state before the analytics session is closed.
		CommonUtil.saveHasAlliance();
		CloudAnalytic.instance().onFinish(context);
	}

	public static void onPause() {
		MobclickAgent.onPause(context);
		CloudAnalytic.instance().onPause(context);
	}

	public static void onResume() {
		MobclickAgent.onResume(context);
		CloudAnalytic.instance().onResume(context);
	}

	public static void onStart() {
		CloudAnalytic.instance().onStart(context);

		// Reloads stored account data on every start, then refreshes login data so AppData
		// reflects the current storage.
		AccountStorage.getInstance().load(context);
		AccountStorage.getInstance().getConfigVer(context);
		AppData.getInstance().getLoginData().setLoginData();

		// Logs the alliance id under the HAS label, then copies the alliance flag and id from
		// CommonUtil into AppData.
		Log.d("AOE", "HAS:" + CommonUtil.getAllianceId());
		AppData.getInstance().setHasalliance(CommonUtil.getHasAlliance());
		AppData.getInstance().setAllianceId(CommonUtil.getAllianceId());
	}

	public static Activity getActivityInstance() {
		return context;
	}

	/**
	 * Returns the package's versionName, or "1.0" if it is null or empty, or an empty string if
	 * the lookup throws.
	 */
	public static String getAppVersionName() {
		String sVersion = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			sVersion = info.versionName;
			if (sVersion == null || sVersion.length() <= 0) {
				sVersion = "1.0";
			}
		} catch (Exception e) {
			Log.e("Version", "AOE-VersionErr", e);
		}
		return sVersion;
	}
}
