/*
 * Static client for a payment server. init stores the app id, uid, callback and test flag in
 * shared static fields and starts a background check for finished orders. paymentURL and mallUrl
 * build channel-list URLs from that state, picking sandbox endpoints when isTest is set. check
 * polls the server, turns a reply into an Order, passes it to the callback, confirms it through
 * finishOrder, and then polls again. init has to run before the other calls, and setPhone before
 * the URL builders, or their parameters are null.
 */
package com.zalvavex.payment.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvavex.payment.GlobalConstants;
import com.zalvavex.payment.model.Order;
import com.zalvavex.payment.utils.HttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Payelex Android SDK which allows you to create apps for purchase virtual
 * currency IAP based on Payelex system.
 * </p>
 */
public class Payelex {

	private static final String PAYMENT_URL_BASE;
	private static final String PAYMENT_LOG_URL ;
	private static final String PAYMENT_TEST_MALL_URL_BASE;
	private static final String PAYMENT_TEST_URL_BASE;
	private static final String PAYMENT_MALL_URL_BASE;
	private static final String CHECK_URL_BASE;
	private static final String FINISH_ORDER;
	/** the pay server: a setting (system property "payelex.server"), the product's own by default */
	private static final String PAY_SERVER = System.getProperty("payelex.server", "http://pay.payservice.example");
	static {
		// Every endpoint is built on PAY_SERVER; check and finishOrder both post to CHECK_URL_BASE
		// and are told apart by the servlet parameter.
		CHECK_URL_BASE = PAY_SERVER + "/payelex/api/mobile/check_trans.php";
		PAYMENT_URL_BASE = PAY_SERVER + "/payelex/api/mobile/list_channels.php";
		PAYMENT_MALL_URL_BASE = PAY_SERVER + "/payelex/api/mobile/list_channels_mall.php";
		PAYMENT_TEST_URL_BASE = PAY_SERVER + "/payelex/api/mobile/list_channels_sandbox.php";
		PAYMENT_TEST_MALL_URL_BASE = PAY_SERVER + "/payelex/api/mobile/list_channels_mall_sandbox.php";
		PAYMENT_LOG_URL= PAY_SERVER + "/payelex/api/mobile/log.php";
		FINISH_ORDER = "";
	}

	/**
	 * Shared state written by init and read by every request; these values are null until init
	 * runs, and isTest is true until then, which selects sandbox endpoints.
	 */
	private static String appId = null;

	private static String uid = null;

	/**
	 * Filled by setPhone and sent as the phone parameter of both channel-list URLs; it stays null
	 * until setPhone runs.
	 */
	private static String phone = null;
	
	private static CallbackGame callbackGame = null;
	
	private static boolean isTest = true;

	private Payelex() {
		// Hide constructor
	}

	/**
	 * Overwrites any earlier values in the static fields, then starts a thread that runs check(3)
	 * without delay.
	 */
	public static void init(String appId, String uid,
			CallbackGame callbackGame, boolean isTest) {
		Payelex.appId = appId;
		Payelex.uid = uid;
		Payelex.callbackGame = callbackGame;
		Payelex.isTest = isTest;
		
		//check for transactions with three times
		beginCheck(1, 0L);
	}
	
	protected static void sendLog(Context context) {
		// Returns without sending unless init has set appId, uid and callbackGame.
		if(appId==null||uid==null||callbackGame==null) return;
		
		JSONObject jo = new JSONObject();
		TelephonyManager tm = (TelephonyManager) context
			.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			jo.put("appId", appId);
			jo.put("line1Number",tm.getLine1Number());
			jo.put("simOperator",tm.getSimOperator());
			jo.put("simOperatorName",tm.getSimOperatorName());
			jo.put("simCountryIso",tm.getSimCountryIso());
			jo.put("networkType",tm.getNetworkType());
			jo.put("phoneType",tm.getPhoneType());
			jo.put("deviceSoftwareVersion",tm.getDeviceSoftwareVersion());
			// The telephony details travel as one JSON string under the single key params; only a
			// JSONException from building it is caught and logged.
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", jo.toString());
			HttpUtils.postRequest(PAYMENT_LOG_URL, params,5);
		}catch (JSONException e) {
			Log.e(GlobalConstants.PAYELEX_TAG, "send log failed");
		}
	}

	/**
	 * Builds the purchase URL for one product; vamount is sent as decimal text, and isTest picks
	 * the sandbox mall endpoint.
	 */
	protected static String mallUrl(String productId, String description,
			String amount, String currency, int vamount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("uid", uid);
		params.put("product_id", productId);
		params.put("vamount", Integer.toString(vamount));
		params.put("description", description);
		params.put("amount", amount);
		params.put("currency", currency);
		params.put("phone", phone);
		params.put("type", "mobile");
		if(isTest) {
			return HttpUtils.buildUrl(PAYMENT_TEST_MALL_URL_BASE, params, "UTF-8");
		}else{
			return HttpUtils.buildUrl(PAYMENT_MALL_URL_BASE, params, "UTF-8");
		}
	}

	/**
	 * Builds the same kind of URL as mallUrl but without product details; PayelexMobile loads it
	 * into its WebView.
	 */
	protected static String paymentURL() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("uid", uid);
		params.put("phone", phone);
		params.put("type", "mobile");
		if(isTest) {
			return HttpUtils.buildUrl(PAYMENT_TEST_URL_BASE, params, "UTF-8");
		}else {
			return HttpUtils.buildUrl(PAYMENT_URL_BASE, params, "UTF-8");
		}
	}

	public static void check() {
		check(1);
	}

	protected static void check(int num) {
		// num is the number of attempts, kept to 0..3 and reset to 1 outside that range; num 0
		// still makes one attempt because the loop is do-while.
		if (num < 0 || num > 3)
			num = 1;
		Log.d(GlobalConstants.PAYELEX_TAG, "check transaction started");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "appspot_proxy");
		params.put("servlet", "order");
		params.put("host", "payelex");
		if (isTest)
			params.put("host", "payelex-sandbox");
		params.put("app_id", appId);
		params.put("uid", uid);
		int count = 0;
		String res;
		do {
			count++;
			// count is at least 1 here, so every attempt, including the first, waits 2^count
			// seconds first. With num 3 and empty replies the waits are 2, 4 and 8 seconds, 14
			// seconds in total.
			if (count > 0) {
				double d = count;
				try {
					Thread.sleep(Math.round(Math.pow(2, d)) * 1000);
				} catch (InterruptedException e) {
					Log.d(GlobalConstants.PAYELEX_TAG,
							"thread sleep interrupted");
				}
			}
			res = HttpUtils.postRequest(CHECK_URL_BASE, params,10);
			Log.d(GlobalConstants.PAYELEX_TAG, "check transaction returns:" + res);
		} while ((res == null || res.length() <= 0) && count < num);

		// A non-empty reply is read as one order. A missing required key raises JSONException,
		// which is logged and ends the check without calling the callback.
		if (res != null && res.length() > 0) {
			try {
				JSONObject jo = new JSONObject(res);
				Order order = new Order();
				order.setTransId(jo.getString("trans_id"));
				order.setOrderId(jo.getString("order_id"));
				order.setGross(new BigDecimal(jo.getString("gross")));
				order.setAmount(jo.getInt("amount"));
				order.setAppId(jo.getString("app_id"));
				order.setUid(jo.getString("user_id"));
				order.setStatus(Order.Status.valueOf(jo.getString("status")));
				order.setChannel(jo.getString("channel"));
				order.setCurrency(jo.getString("currency"));
				order.setTimestamp(jo.getLong("created_time"));
				order.setLastUpdate(jo.getLong("updated_time"));
				if (jo.has("description"))
					order.setDescription(jo.getString("description"));
				if (jo.has("product_id"))
					order.setProductId(jo.getString("product_id"));
				// The game is told of the order before finishOrder asks the server to confirm it.
				callbackGame.onSuccess(order);
				finishOrder(order);
			} catch (JSONException e) {
				Log.e(GlobalConstants.PAYELEX_TAG, "check transaction returns invalid result: ["+res+"]");
				return;
			}
			// After handling one order, checks again with a single attempt, so orders are taken
			// one per call until a reply comes back empty.
			check(1);
		}
	}

	/**
	 * Confirms an order by posting its app id and order id with servlet order_confirm, retrying at
	 * once up to three times while the reply is null or empty. Returns true when the reply is the
	 * text true or false in any letter case; no reply or any other text gives false.
	 */
	public static boolean finishOrder(Order order) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "appspot_proxy");
		params.put("servlet", "order_confirm");
		params.put("host", "payelex");
		if (isTest)
			params.put("host", "payelex-sandbox");
		params.put("app_id", order.getAppId());
		params.put("order_id", order.getOrderId());
		int count = 0;
		String res;
		do {
			count++;
			res = HttpUtils.postRequest(CHECK_URL_BASE, params,10);
			Log.d(GlobalConstants.PAYELEX_TAG, "finish transaction returns:" + res);
		} while ((res == null || res.length() <= 0) && count < 3);
		return res != null && (res.equalsIgnoreCase("true") || res.equalsIgnoreCase("false"));
	}

	static void beginCheck(final int times, final long mills) {
		// Runs on a new thread so that the sleeps and network calls of check stay off the caller's
		// thread; mills is the delay before the check starts.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(mills);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				check(3);
			}
		}).start();
	}

	protected static void setPhone(Context activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null, and phone is then null.
		phone = tm.getLine1Number();
	}

	public static String getAppId() {
		return appId;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		Payelex.uid = uid;
	}
	
	public static CallbackGame getCallbackGame() {
		return callbackGame;
	}
}
