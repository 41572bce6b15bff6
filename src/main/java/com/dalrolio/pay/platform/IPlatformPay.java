/*
 * Contract for a payment platform: initPlatformInfo sets it up, pay starts a purchase.
 */
package com.dalrolio.pay.platform;

import com.dalrolio.aoe.data.PayItemData;

public interface IPlatformPay {

	static final String TAG = "IPlatformPay";

	public void pay(PayItemData goodsInfo);
	
	public void initPlatformInfo();

}
