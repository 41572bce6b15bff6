/*
 * Process-wide singleton caching the saved account and server settings in fields backed by the
 * "account" SharedPreferences file. load fills the fields from storage. Setters change only the
 * in-memory copy, and saveServerInfo or saveAOE2 write the relevant group back, so changes are
 * lost unless one of them runs. Each method that uses the preferences field needs load to have run
 * first; getConfigVer opens the file itself and does not. A nested helper produces lowercase MD5
 * hex strings.
 */
package com.dalrolio.aoe.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.LoginData;
import com.google.ads.iba.AdMobConversionPing;

import java.util.Locale;

/**
 * 本地保存的帐号与服务器信息(SharedPreferences)
 */
public class AccountStorage {
	private static final String PREFERENCE_NAME = "account";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password_md5";
	private static final String KEY_IP = "ip";
	private static final String KEY_PORT = "port";
	private static final String KEY_ZONE = "zone";
	private static final String KEY_XC_APP_ID = "xc_app_id";
	private static final String KEY_XC_PAY_APP_ID = "xc_pay_app_id";
	private static final String KEY_DATA_VER = "data_ver";
	private static final String KEY_SERVER_LIST = "server_list";

	/**
	 * Created lazily on the first getInstance call; the static field is never cleared.
	 */
	private static AccountStorage instance;

	/**
	 * Null until load runs; saveConfigVer, getServerList, saveServerList and the save and delete
	 * methods dereference it.
	 */
	private SharedPreferences preferences;
	private String username = "";
	private String passwordMD5 = "";
	private String ip = "";
	private int port;
	private String zone = "";
	private String xcAppId = "";
	private String xcPayAppId = "";
	private int dataVer;

	private AccountStorage() {
	}

	public static AccountStorage getInstance() {
		if (instance == null) {
			instance = new AccountStorage();
		}
		return instance;
	}

	/**
	 * 读出本地保存的帐号与服务器信息，没有保存过星云AppId时用渠道默认值
	 */
	public void load(Activity activity) {
		preferences = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		LoginData loginData = AppData.getInstance().getLoginData();
		username = preferences.getString(KEY_USERNAME, "");
		passwordMD5 = preferences.getString(KEY_PASSWORD, "");
		ip = preferences.getString(KEY_IP, "");
		port = preferences.getInt(KEY_PORT, 0);
		zone = preferences.getString(KEY_ZONE, "");
		// When no app id has been saved, the defaults are read from AppData's LoginData at the
		// moment load runs.
		xcAppId = preferences.getString(KEY_XC_APP_ID, loginData.getXingCouldAppId());
		xcPayAppId = preferences.getString(KEY_XC_PAY_APP_ID, loginData.getXingCouldPayAppId());
	}

	public void getConfigVer(Activity activity) {
		// Reads the stored config version through its own preferences lookup, giving 0 if none was
		// saved.
		dataVer = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(KEY_DATA_VER, 0);
	}

	public int getDataVer() {
		return dataVer;
	}

	public void saveConfigVer(int ver) {
		dataVer = ver;
		// commit writes synchronously, so the version is on disk before this method returns.
		preferences.edit().putInt(KEY_DATA_VER, ver).commit();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswordMD5() {
		return passwordMD5;
	}

	/**
	 * Sets only the in-memory hash; saveAOE2 must run to persist it.
	 */
	public void setPassword_aoe2_md5(String passwordMD5) {
		this.passwordMD5 = passwordMD5;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getXcAppId() {
		return xcAppId;
	}

	public void setXcAppId(String xcAppId) {
		this.xcAppId = xcAppId;
	}

	public String getXcPayAppId() {
		return xcPayAppId;
	}

	public void setXcPayAppId(String xcPayAppId) {
		this.xcPayAppId = xcPayAppId;
	}

	/** 登录成功后保存当前服务器 */
	public void saveServerInfo() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_IP, ip);
		editor.putInt(KEY_PORT, port);
		editor.putString(KEY_ZONE, zone);
		editor.putString(KEY_XC_APP_ID, xcAppId);
		editor.putString(KEY_XC_PAY_APP_ID, xcPayAppId);
		editor.commit();
	}

	/** 最近一次收到的服务器列表(egsl，JSON) */
	public String getServerList() {
		// Returns "[]" when no list has been saved, which parses as an empty array.
		return preferences.getString(KEY_SERVER_LIST, "[]");
	}

	public void saveServerList(String json) {
		preferences.edit().putString(KEY_SERVER_LIST, json).commit();
	}

	/** 登录成功后保存帐号 */
	public void saveAOE2() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_PASSWORD, passwordMD5);
		editor.commit();
	}

	/** 绑定帐号成功：保存绑定时填写的用户名和密码 */
	public void updateUserNameAndPwd_AfterBind() {
		LoginData loginData = AppData.getInstance().getLoginData();
		username = loginData.getTempUserName();
		passwordMD5 = loginData.getTempPasswordMD5();
		// saveAOE2 writes both fields together, so the bound username and its hash are stored as a
		// pair.
		saveAOE2();
	}

	/** 修改密码成功：保存新密码 */
	public void updatePwd_AfterModifyPwd() {
		passwordMD5 = AppData.getInstance().getLoginData().getTempPasswordMD5();
		saveAOE2();
	}

	/** 删除本地保存的帐号 */
	public void deleteAllAccountInfo() {
		// Clears memory and only the two stored credential keys; the server fields and the config
		// version stay.
		username = "";
		passwordMD5 = "";
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_USERNAME);
		editor.remove(KEY_PASSWORD);
		editor.commit();
	}

	public static class MD5 {
		public static String getMD5Str(String str) {
			String md5 = AdMobConversionPing.md5(str);
			// Lowercasing with Locale.US keeps the hex digits the same in every locale; a null
			// hash from the helper is passed through as null.
			return md5 == null ? null : md5.toLowerCase(Locale.US);
		}
	}
}
