/*
 * Provides local debug logging gated by the constant isDebug, plus remote event reporting through
 * MobclickAgent and CloudAnalysisUitl. Since isDebug is false, the instance debug methods print
 * nothing. The debugRemoteLog overloads all funnel into the three-argument version.
 * checkDeviceInfo sends two remote events. debugToMail sends a log with its stack trace as in-game
 * mail to the GM_USERNAME_S_05 account.
 */
package com.dalrolio.aoe.debug;

import android.os.Build;
import android.text.TextUtils;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.util.CloudAnalysisUitl;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.logic.MailLogic;
import com.dalrolio.core.util.DebugLog;
import com.mobclick.android.MobclickAgent;

public class DebugUtil {
	public static String GM_USERNAME_S_05 = "gm_support";
	/**
	 * 本地log打印的DEBUG开关
	 */
	static final boolean isDebug = false;
	static DebugUtil instance;

	/**
	 * Created on the first call and reused afterwards; the instance carries no state of its own.
	 */
	public static DebugUtil getInstance() {
		if (instance == null) {
			instance = new DebugUtil();
		}
		return instance;
	}

	/**
	 * 如果是开发版本，打印DEBUG。发行版本将不打印debug输出。(须将为isDebug=false，防止直接字符拼接带来的效率问题)
	 * 
	 * @param message
	 */
	static final String TAG = "Debug";

	public void debug(String tag, String message) {
		if (isDebug) {
			DebugLog.d(tag, message);
		}
	}

	public void debug(String message) {
		debug(TAG, message);
	}

	/**
	 * 远程DEBUG log type
	 */
	static final String EVENT_DEBUG = "DebugLog";
	public static final String EVENT_REQ_LOGIN = "requestLogin";
	public static final String EVENT_INITLIZE_OK = "initlizeOK";
	public static final String EVENT_REQ_CONNECT = "requestConnect";
	public static final String EVENT_CONNECT_SUCESS = "connectSucess";
	public static final String EVENT_CONNECT_FAILED = "connectFailed";
	public static final String EVENT_CONNECT_TIME_OUT = "connectTimeout";
	public static final String EVENT_LOGIN_SUCESS = "loginSucess";
	public static final String EVENT_LOGIN_FAILED = "loginFailed";
	public static final String EVENT_LOGIN_TIME_OUT = "loginTimeout";
	public static final String EVENT_CHANGE_SERVER = "changeServer";

	public static void debugRemoteLog(String logMsg) {
		debugRemoteLog(EVENT_DEBUG, logMsg, null);
	}

	public static void debugRemoteLog(String eventId, String logMsg) {
		debugRemoteLog(eventId, logMsg, null);
	}

	/**
	 * Unlike debug(), this always writes to DebugLog. An empty log gets a "logMsg=" prefix, so
	 * with an empty log and no exception the event value is "logMsg=". The full text goes to
	 * MobclickAgent, but the milestone event only gets eventId.
	 */
	public static void debugRemoteLog(String eventId, String log,
			Exception e) {
		String logMsg = log + getStackTraceMsg(e);
		DebugLog.d(TAG, "eventId=" + eventId + ", logMsg=" + logMsg);
		if (TextUtils.isEmpty(log)) {
			logMsg = "logMsg=" + logMsg;
		}
		MobclickAgent.onEvent(GameContext.getActivityInstance(), eventId,
				logMsg);
		CloudAnalysisUitl.milestoneTrackEvent(eventId);
	}

	public static void checkDeviceInfo(String uid) {
		// Sent as two separate events: first the uid, then model, display, SDK string, release and
		// SDK number joined by commas.
		debugRemoteLog("uid:" + uid);
		String logMsg = Build.MODEL + "," + Build.DISPLAY + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE + ","
				+ Build.VERSION.SDK_INT;
		debugRemoteLog("os:" + logMsg);
	}

	/**
	 * A null exception yields "" so callers can always concatenate the result. Otherwise the text
	 * starts with CRLF, then one CRLF-ended line for e.toString() and one per frame; two frames
	 * give four CRLFs in total.
	 */
	public static String getStackTraceMsg(Exception e) {
		if (e != null) {
			StackTraceElement[] stackInfo = e.getStackTrace();
			StringBuffer errInfo = new StringBuffer("\r\n");
			errInfo.append(e.toString()).append("\r\n");
			for (StackTraceElement emt : stackInfo) {
				errInfo.append(emt.toString()).append("\r\n");
			}
			return errInfo.toString();
		}
		return "";
	}

	public static void debugToMail(String logMsg, Exception e) {
		// The sender is the login nickname, so login data must already be loaded in AppData; the
		// MailLogic gets no dialog handler.
		MailLogic mLogic = new MailLogic(null);
		logMsg += getStackTraceMsg(e);
		mLogic.sendMail(AppData.getInstance().getLoginData().getNickname(),
				logMsg, GM_USERNAME_S_05);
	}

}
