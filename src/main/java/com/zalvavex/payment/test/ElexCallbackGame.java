/*
 * Logs each payment outcome under the PayelexMobile tag, and every handler returns false.
 */
package com.zalvavex.payment.test;

import android.util.Log;

import com.zalvavex.payment.android.CallbackGame;
import com.zalvavex.payment.model.Order;

public class ElexCallbackGame extends CallbackGame {
	
	public boolean onSuccess(Order order) {
		// Only the success handler reads the order, logging its amount as the number of coins.
		Log.d("PayelexMobile", "payment success, add " + order.getAmount() + " coins");
		return false;
	}
	
	@Override
	public boolean onPending(Order order) {
		Log.d("PayelexMobile", "payment pending");
		return false;
	}
	
	@Override
	public boolean onFailed(Order order) {
		Log.d("PayelexMobile", "payment failed");
		return false;
	}
	
	public boolean onCancelled() {
		Log.d("PayelexMobile", "payment cancelled");
		return false;
	}
}
