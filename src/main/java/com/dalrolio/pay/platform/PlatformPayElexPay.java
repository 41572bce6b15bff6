/*
 * Implements IPlatformPay over the Payelex SDK: the constructor reads the pay app id from login
 * data, and initPlatformInfo registers that id with the SDK together with a user id and a result
 * listener. pay first re-initialises the SDK if the app id in login data has changed, then
 * launches PayelexMobileMall from the Activity stored in ElexPay, passing the item's description,
 * price, currency and id as Intent extras. On success the listener forwards the order to the
 * ElexPayCallBack held by ElexPay; cancel, failure and pending are only logged.
 */
package com.dalrolio.pay.platform;

import android.content.Intent;
import android.util.Log;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.PayItemData;
import com.dalrolio.pay.main.ElexPay;
import com.dalrolio.pay.main.ElexPayCallBack;
import com.zalvavex.payment.android.CallbackGame;
import com.zalvavex.payment.android.Payelex;
import com.zalvavex.payment.android.PayelexMobileMall;
import com.zalvavex.payment.model.Order;
import com.xingcloud.analytic.CloudAnalytic;

public class PlatformPayElexPay implements IPlatformPay{



	private String mAppID;

	private boolean isDebug=false;

	public PlatformPayElexPay() {
		super();
		mAppID=AppData.getInstance().getLoginData().getXingCouldPayAppId();
	}

	@Override
	public void pay(PayItemData payItemData) {
		
		checkUpdateAppId();
		// ElexPay's parent Activity must already be set, since it both builds and starts this
		// Intent.
		final Intent intent = new Intent(ElexPay.getInstance().getParent(), PayelexMobileMall.class);
		intent.putExtra("vamount", 1);	
		intent.putExtra("description", payItemData.getDescription());
	
		// gross is sent as text; in debug mode it is overwritten with a fixed small amount.
		intent.putExtra("gross", String.valueOf(payItemData.getTradePrice()));
		if(isDebug) {
			intent.putExtra("gross", "0.01");
		}
		intent.putExtra("currency", payItemData.getPayCurrency());
		intent.putExtra("productId", String.valueOf(payItemData.getItemId()));

		Log.d(TAG,payItemData.getDescription()+" productId="+payItemData.getItemId());
		
		ElexPay.getInstance().getParent().startActivity(intent);		
	}

	@Override
	public void initPlatformInfo() {
		if(isDebug) {
		Payelex.init(mAppID, "1101", new PayElexCallbackGameListener(), true);
		}else {
			Payelex.init(mAppID, CloudAnalytic.instance().getUid(), new PayElexCallbackGameListener(), false);
		}
		
	}
	
	private void checkUpdateAppId(){
		// re-init the pay sdk when the pay app id has changed
		if(!mAppID.equals(AppData.getInstance().getLoginData().getXingCouldPayAppId())){
			mAppID=AppData.getInstance().getLoginData().getXingCouldPayAppId();
			initPlatformInfo();
		}
	}
	

	class PayElexCallbackGameListener extends CallbackGame {
		@Override
		public boolean onCancelled() {
			Log.d(TAG, "onCancelled...");
			return false;
		}

		@Override
		public boolean onFailed(Order order) {
			Log.d(TAG, "onFailed..." + order.getProductId());
			return false;
		}

		@Override
		public boolean onPending(Order order) {
			Log.d(TAG, "onPending..." + order.getProductId());
			return false;
		}

		@Override
		public boolean onSuccess(Order order) {
			Log.d(TAG, "onSuccess..." + order.getProductId());
			
			// A callback must be set on ElexPay before a purchase can succeed, as the result is
			// delivered straight to it.
			ElexPay.getInstance().getElexPayCallBack().onPayResult_ELEX(ElexPayCallBack.PayResult.PAY_EVENT_SUCCEED, PayPlatformConst.PAY_ELEX
					,order);
						
			return false;
		}
		


		
		
	}


}
