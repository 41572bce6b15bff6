/*
 * Static helpers shared by the game UI. They cover resource lookups through the activity held by
 * GameContext, and fixed tables mapping hero, star, troop, buff and resource types to drawables.
 * They also convert between world map ids and coordinates, pick tiles by map type and level, and
 * run small format and validation checks. The class caches a device id and the server list, and
 * launches mail, dial and server dialog actions. Alliance membership is kept in its own
 * preferences file.
 */
package com.dalrolio.aoe.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.dalrolio.aoe.common.dialog.tools.ServerDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.GameScene;
import com.dalrolio.aoe.common.scene.LogoScene;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.data.LotteryData;
import com.dalrolio.aoe.data.ServerItemData;
import com.dalrolio.aoe.main.R;
import com.mobclick.android.MobclickAgent;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.zalvavex.util.ClassUtil;
import com.zalvavex.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {
	/** 世界地图宽度(格)，地图id = y*600 + x + 1 */
	private static final int MAP_WIDTH = 600;

	/**
	 * Alliance state lives in its own preferences file, separate from the account file.
	 */
	private static final String ALLIANCE_PREFERENCE = "alliance";
	private static final String KEY_HAS_ALLIANCE = "has_alliance";
	private static final String KEY_ALLIANCE_ID = "alliance_id";

	/** 本地武将头像：类型0-19与100-105(图片名为类型+1) */
	private static final int[] HERO_BIG_HEAD = { R.drawable.bha1, R.drawable.bha2, R.drawable.bha3, R.drawable.bha4,
			R.drawable.bha5, R.drawable.bha6, R.drawable.bha7, R.drawable.bha8, R.drawable.bha9, R.drawable.bha10,
			R.drawable.bha11, R.drawable.bha12, R.drawable.bha13, R.drawable.bha14, R.drawable.bha15,
			R.drawable.bha16, R.drawable.bha17, R.drawable.bha18, R.drawable.bha19, R.drawable.bha20 };
	/**
	 * Heads of 100 and up index these six-entry tables at head minus 100.
	 */
	private static final int[] HERO_BIG_HEAD_100 = { R.drawable.bha101, R.drawable.bha102, R.drawable.bha103,
			R.drawable.bha104, R.drawable.bha105, R.drawable.bha106 };
	private static final int[] HERO_MIDDLING_HEAD = { R.drawable.sha1, R.drawable.sha2, R.drawable.sha3,
			R.drawable.sha4, R.drawable.sha5, R.drawable.sha6, R.drawable.sha7, R.drawable.sha8, R.drawable.sha9,
			R.drawable.sha10, R.drawable.sha11, R.drawable.sha12, R.drawable.sha13, R.drawable.sha14,
			R.drawable.sha15, R.drawable.sha16, R.drawable.sha17, R.drawable.sha18, R.drawable.sha19,
			R.drawable.sha20 };
	private static final int[] HERO_MIDDLING_HEAD_100 = { R.drawable.sha101, R.drawable.sha102, R.drawable.sha103,
			R.drawable.sha104, R.drawable.sha105, R.drawable.sha106 };
	private static final int[] HERO_SMALL_HEAD = { R.drawable.ssha1, R.drawable.ssha2, R.drawable.ssha3,
			R.drawable.ssha4, R.drawable.ssha5, R.drawable.ssha6, R.drawable.ssha7, R.drawable.ssha8,
			R.drawable.ssha9, R.drawable.ssha10, R.drawable.ssha11, R.drawable.ssha12, R.drawable.ssha13,
			R.drawable.ssha14, R.drawable.ssha15, R.drawable.ssha16, R.drawable.ssha17, R.drawable.ssha18,
			R.drawable.ssha19, R.drawable.ssha20 };
	private static final int[] HERO_SMALL_HEAD_100 = { R.drawable.ssha101, R.drawable.ssha102, R.drawable.ssha103,
			R.drawable.ssha104, R.drawable.ssha105, R.drawable.ssha106 };

	/**
	 * Star levels 1 to 5 map to indices 0 to 4.
	 */
	private static final int[] STAR_ARRAY = { R.drawable.bstar1, R.drawable.bstar2, R.drawable.bstar3,
			R.drawable.bstar4, R.drawable.bstar5 };

	/** 兵种0-3：步兵、骑兵、弓兵、投石车 */
	private static final int[] WAR_TROOP_ARRAY = { R.drawable.war_troop1, R.drawable.war_troop2,
			R.drawable.war_troop3, R.drawable.war_troop4 };

	/** 增益类型1-8 */
	private static final int[] BUFF_ARRAY = { R.drawable.buff_a1, R.drawable.buff_a2, R.drawable.buff_a3,
			R.drawable.buff_a4, R.drawable.buff_a5, R.drawable.buff_a6, R.drawable.buff_a7, R.drawable.buff_a8 };
	private static final int[] BUFF_UNABLE_ARRAY = { R.drawable.buff_l1, R.drawable.buff_l2, R.drawable.buff_l3,
			R.drawable.buff_l4, R.drawable.buff_l5, R.drawable.buff_l6, R.drawable.buff_l7, R.drawable.buff_l8 };

	/** 资源类型1-5：木、石、铁、粮、钱 */
	private static final int[] ASSETS_ARRAY = { R.drawable.res_wood24_2x, R.drawable.res_stone24_2x,
			R.drawable.res_iron24_2x, R.drawable.res_crop24_2x, R.drawable.res_money24_2x };
	/** 资源类型1-7：木、石、铁、粮、人口、钱、金币 */
	private static final int[] RES_TYPE_ARRAY = { R.drawable.res_wood, R.drawable.res_stone, R.drawable.res_iron,
			R.drawable.res_crop, R.drawable.res_person, R.drawable.res_money, R.drawable.res_coin };

	/**
	 * Device id, cached on the first getUid call.
	 */
	private static String sUid;
	/**
	 * Starts empty; getServerList falls back to the stored JSON while the list stays empty.
	 */
	private static List<ServerItemData> sServerList = new ArrayList<ServerItemData>();

	public static String getStringName(int id) {
		return GameContext.getActivityInstance().getString(id);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int getDimenSize(int id) {
		return GameContext.getActivityInstance().getResources().getDimensionPixelSize(id);
	}

	/**
	 * Always gives two decimals, using the default locale's symbols: 3.14159 gives "3.14" and 2
	 * gives "2.00".
	 */
	public static String getDecimalDot2(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	public static boolean isValidEmailAddress(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 按资源名取drawable id，如"bstar"+星级 */
	public static int getDrawableId(String name) {
		return ClassUtil.getIDfromR(GameContext.getActivityInstance(), "drawable", name);
	}

	/**
	 * Boxes the result of getDrawableId.
	 */
	public static Integer getMapUnitDrawable(String name) {
		return Integer.valueOf(getDrawableId(name));
	}

	private static int getHeroHeadIconId(int[] heads, int[] heads100, int head) {
		// Head 5 reads heads[5] and head 103 reads heads100[3]; the split at 100 lets the low and
		// high ranges use separate arrays.
		return head >= 100 ? heads100[head - 100] : heads[head];
	}

	public static int getHeroBigHeadIconId(int head) {
		return getHeroHeadIconId(HERO_BIG_HEAD, HERO_BIG_HEAD_100, head);
	}

	public static int getHeroMiddingHeadIconId(int head) {
		return getHeroHeadIconId(HERO_MIDDLING_HEAD, HERO_MIDDLING_HEAD_100, head);
	}

	public static int getHeroSmallHeadIconId(int head) {
		return getHeroHeadIconId(HERO_SMALL_HEAD, HERO_SMALL_HEAD_100, head);
	}

	/**
	 * 武将大头像
	 * @param type 武将类型(从1开始)，不超过106的在本地，其余从网络下载
	 */
	public static void loadHeroImgWithType(int type, ImageView imageView) {
		// The argument is one-based while the tables are zero-based. Type 3 gives index 2 and so
		// bha3, type 102 gives index 101 and so bha102, and type 107 is fetched from the network
		// as "<picUrl>/107.png".
		if (type - 1 <= 105) {
			imageView.setImageResource(getHeroBigHeadIconId(type - 1));
		} else {
			loadImgFromUrl(LotteryData.getPicUrl() + "/" + type + ".png", imageView);
		}
	}

	public static void loadImgFromUrl(String url, final ImageView imageView) {
		// A cached bitmap comes back directly and is applied below; otherwise the callback sets
		// the image when loading finishes.
		Bitmap bitmap = ImageUtil.getInstance().getBitmapByUrl(url, new ImageUtil.ImageCallback() {
			public void imageLoad(Bitmap bmp, String url) {
				imageView.setImageBitmap(bmp);
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static int getStarDrawableId(int star) {
		// Star 3 gives bstar3.
		return STAR_ARRAY[star - 1];
	}

	public static int getWarTroopIconId(int troopType) {
		// Troop types start at 0, unlike the one-based buff and resource tables.
		return WAR_TROOP_ARRAY[troopType];
	}

	public static int getBuffTypeIcon(int buffType) {
		return BUFF_ARRAY[buffType - 1];
	}

	public static int getBuffTypeIcon_unable(int buffType) {
		return BUFF_UNABLE_ARRAY[buffType - 1];
	}

	/**
	 * 资源类型对应的增益类型：粮5、木6、石7、铁8
	 */
	public static int getBuffTypeByAssetsType(int assetsType) {
		// Types other than 1 to 4, such as money, have no buff and give 0.
		switch (assetsType) {
		case 1:
			return 6;
		case 2:
			return 7;
		case 3:
			return 8;
		case 4:
			return 5;
		default:
			return 0;
		}
	}

	public static int getAssetsDrawableId(int assetsType) {
		// One-based: type 1 (wood) reads index 0.
		return ASSETS_ARRAY[assetsType - 1];
	}

	public static int getResTypeIcon(int type) {
		// Uses the seven-entry table, so type 5 is population here but money in
		// getAssetsDrawableId.
		return RES_TYPE_ARRAY[type - 1];
	}

	/**
	 * 野地名称，type为地图类型
	 */
	public static String getResourceStringByType(int type) {
		// Types without a name, including 1 and 2, give an empty string.
		switch (type) {
		case 3:
			return getStringName(R.string.map_stronghold);
		case 4:
			return getStringName(R.string.map_wood);
		case 5:
			return getStringName(R.string.map_stone);
		case 6:
			return getStringName(R.string.map_iron);
		case 7:
			return getStringName(R.string.map_crop);
		default:
			return "";
		}
	}

	public static Point mapIdToPoint(int mapId) {
		// Ids are one-based and row-major with 600 per row: id 1205 gives x = 1204 % 600 = 4 and y
		// = 1204 / 600 = 2.
		return new Point((mapId - 1) % MAP_WIDTH, (mapId - 1) / MAP_WIDTH);
	}

	public static int mapPointToId(int x, int y) {
		// Inverse of mapIdToPoint: (4, 2) gives 2*600 + 4 + 1 = 1205.
		return y * MAP_WIDTH + x + 1;
	}

	/**
	 * 地块图片，与地图上的选图规则相同(MapScrollView)
	 */
	public static int getMapTileDrawable(GoeMapData data) {
		int level = data.getLevle();
		// Unknown types, including 2, fall back to the plain tile mu_01_01.
		switch (data.getMapType()) {
		case 1: // 城，依城等级
			// Levels below 7, 14, 20, 27 and 34 pick images 01 to 05, and 34 or more picks 06. So
			// level 15 gives mu_02_03.
			if (level < 7) {
				return R.drawable.mu_02_01;
			} else if (level < 14) {
				return R.drawable.mu_02_02;
			} else if (level < 20) {
				return R.drawable.mu_02_03;
			} else if (level < 27) {
				return R.drawable.mu_02_04;
			} else if (level < 34) {
				return R.drawable.mu_02_05;
			}
			return R.drawable.mu_02_06;
		// Types 3 to 7 share the three-step level rule in getTileByLevel, each with its own image
		// family.
		case 3:
			return getTileByLevel(level, R.drawable.mu_04_01, R.drawable.mu_04_02, R.drawable.mu_04_03);
		case 4:
			return getTileByLevel(level, R.drawable.mu_05_01, R.drawable.mu_05_02, R.drawable.mu_05_03);
		case 5:
			return getTileByLevel(level, R.drawable.mu_06_01, R.drawable.mu_06_02, R.drawable.mu_06_03);
		case 6:
			return getTileByLevel(level, R.drawable.mu_07_01, R.drawable.mu_07_02, R.drawable.mu_07_03);
		case 7:
			return getTileByLevel(level, R.drawable.mu_08_01, R.drawable.mu_08_02, R.drawable.mu_08_03);
		default:
			return R.drawable.mu_01_01;
		}
	}

	private static int getTileByLevel(int level, int low, int middle, int high) {
		// Levels below 4 are low, 4 to 6 are middle and 7 or more are high; level 0 counts as low.
		if (level < 4) {
			return low;
		} else if (level < 7) {
			return middle;
		}
		return high;
	}

	public static String getUid() {
		// IdUtil runs only once per process; later calls return the cached value.
		if (sUid == null) {
			sUid = IdUtil.getUniqueId();
		}
		return sUid;
	}

	/** 语系识别码：中文0，其他1 */
	public static Byte getLanguage() {
		// Returns a boxed Byte: 0 for the Chinese release and 1 otherwise.
		return Byte.valueOf(FormulaUtil.isPublishZH() ? (byte) 0 : (byte) 1);
	}

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static List<ServerItemData> getServerList() {
		// Only an empty cache triggers the reload, which hands the stored JSON (or "[]") to
		// ServerItemData. The returned list is whatever sServerList holds afterwards.
		if (sServerList.isEmpty()) {
			// 重启后用上次收到的列表
			ServerItemData.setServerList(SFSArray.newFromJsonData(AccountStorage.getInstance().getServerList()));
		}
		return sServerList;
	}

	/** 缓存服务器列表(egsl)，登录场景中的ServerDialog用 */
	public static void setServerList(List<ServerItemData> serverList) {
		// Stores the given reference, not a copy.
		sServerList = serverList;
	}

	/**
	 * 在登录场景时打开服务器选择框
	 * @return 是否打开
	 */
	public static boolean showServerDlg() {
		// Opens only while the current scene is a LogoScene; a null scene fails the isInstance
		// check and gives false.
		if (LogoScene.class.isInstance(GameScene.getInstance().getCurrentScene())) {
			// The dialog is built on the UI thread, so this method can be called from other
			// threads; true is returned before the dialog shows.
			GameContext.getActivityInstance().runOnUiThread(new Runnable() {
				public void run() {
					new ServerDialog(GameContext.getActivityInstance()).show();
				}
			});
			return true;
		}
		return false;
	}

	public static void sendSeviceMail() {
		String mail = AppData.getInstance().getSystemData().getServiceMail();
		// ACTION_SENDTO with a mailto URI lets only mail apps handle it, with the support address
		// filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
		GameContext.getActivityInstance().startActivity(intent);
	}

	public static void callServicePhone() {
		Context context = GameContext.getActivityInstance();
		// The number comes from MobclickAgent's online config, under the key named by the
		// service_phone_key string.
		String phone = MobclickAgent.getConfigParams(context, context.getString(R.string.service_phone_key));
		// ACTION_DIAL only opens the dialer with the number; the user places the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void saveHasAlliance() {
		SharedPreferences.Editor editor = GameContext.getActivityInstance()
				.getSharedPreferences(ALLIANCE_PREFERENCE, Context.MODE_PRIVATE).edit();
		// Copies both values from AppData; getHasAlliance and getAllianceId read them back.
		editor.putInt(KEY_HAS_ALLIANCE, AppData.getInstance().getHasalliance());
		editor.putInt(KEY_ALLIANCE_ID, AppData.getInstance().getAllianceId());
		editor.commit();
	}

	/**
	 * Gives 0 when nothing has been saved; getAllianceId does the same.
	 */
	public static int getHasAlliance() {
		return GameContext.getActivityInstance().getSharedPreferences(ALLIANCE_PREFERENCE, Context.MODE_PRIVATE)
				.getInt(KEY_HAS_ALLIANCE, 0);
	}

	public static int getAllianceId() {
		return GameContext.getActivityInstance().getSharedPreferences(ALLIANCE_PREFERENCE, Context.MODE_PRIVATE)
				.getInt(KEY_ALLIANCE_ID, 0);
	}
}
