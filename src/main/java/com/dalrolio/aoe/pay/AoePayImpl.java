/*
 * Connects ElexPay results to the game. The private constructor registers one callback on the
 * ElexPay singleton, and each succeeded order is written to the bak_orders preferences under its
 * order id before the listener hears of it. The stored value is either the product id or
 * "currency,gross", and notifySuccess turns it back into one of the two listener calls. An entry
 * stays until deleteBakOrderInLocal removes it, so checkLostOrderInLocal can report it again
 * later.
 */
package com.dalrolio.aoe.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.pay.IGamePay;
import com.dalrolio.aoe.data.PayItemData;
import com.dalrolio.core.util.DebugLog;
import com.dalrolio.pay.main.ElexPay;
import com.dalrolio.pay.main.ElexPayCallBack;
import com.dalrolio.pay.platform.PlatformPayElexPay;
import com.zalvavex.payment.model.Order;

import java.util.Map;

/**
 * 游戏支付: 通过ElexPay下单, 支付成功的订单先备份在本地, 由监听者报告给游戏服务器后删除
 */
public class AoePayImpl implements IGamePay {
	private static final String TAG = "AoePayImpl";
	private static final String BAK_ORDERS = "bak_orders";
	private static AoePayImpl instance = null;
	private IPayEventListener payEventListener;

	public interface IPayEventListener {
		void onSuccessPay_byGross(String orderId, String payCurrency, float payGross);

		void onSuccessPay_byProductId(String productId, String orderId);
	}

	public static AoePayImpl getInstance() {
		if (instance == null) {
			instance = new AoePayImpl();
		}
		return instance;
	}

	private AoePayImpl() {
		ElexPay.getInstance().setElexPayCallBack(new ElexPayCallBack() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onPayResult_ELEX(int resultCode, int payType, Order order) {
				// Other result codes are ignored; nothing is stored or reported for them.
				if (resultCode == PayResult.PAY_EVENT_SUCCEED) {
					String bak = order.getProductId() != null ? order.getProductId()
							: order.getCurrency() + "," + order.getGross();
					// commit() writes synchronously, so the backup exists before the listener is
					// called and is kept if the report is cut short.
					getOrders().edit().putString(order.getOrderId(), bak).commit();
					notifySuccess(order.getOrderId(), bak);
				}
			}

			@Override
			public void onPayResult_GooglePlay(int payType, int resultCode, String productId, String publicKey) {
				// 只接入了Elex支付
			}
		});
	}

	public void setPayEventListener(IPayEventListener listener) {
		payEventListener = listener;
	}

	/** 购买金币 */
	public void onSubmitPayAction(PayItemData item) {
		ElexPay pay = ElexPay.getInstance();
		pay.setParent(GameContext.getActivityInstance());
		if (pay.getPlatformPayImpl() == null) {
			pay.setPlatformPayImpl(new PlatformPayElexPay());
			pay.getPlatformPayImpl().initPlatformInfo();
		}
		pay.pay(item);
	}

	/** 重新报告已支付但还未报告给服务器的订单 */
	public void checkLostOrderInLocal() {
		// Resends every stored entry, so an order that was reported but not yet deleted reaches
		// the listener again.
		for (Map.Entry<String, ?> order : getOrders().getAll().entrySet()) {
			notifySuccess(order.getKey(), (String) order.getValue());
		}
	}

	public void deleteBakOrderInLocal(String orderId) {
		getOrders().edit().remove(orderId).commit();
	}

	private void notifySuccess(String orderId, String bak) {
		DebugLog.d(TAG, "paid order " + orderId + ": " + bak);
		// Without a listener the order is only logged, and its backup stays for a later
		// checkLostOrderInLocal.
		if (payEventListener == null) {
			return;
		}
		// "101" splits into one part and goes to onSuccessPay_byProductId with the product id
		// first; "USD,4.99" splits into two parts, giving currency USD and amount 4.99f.
		String[] gross = bak.split(",");
		if (gross.length == 2) {
			payEventListener.onSuccessPay_byGross(orderId, gross[0], Float.parseFloat(gross[1]));
		} else {
			payEventListener.onSuccessPay_byProductId(bak, orderId);
		}
	}

	private SharedPreferences getOrders() {
		return GameContext.getActivityInstance().getSharedPreferences(BAK_ORDERS, Context.MODE_PRIVATE);
	}
}
