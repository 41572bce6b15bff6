/*
 * Abstract listener that payment platforms report results to, with one method per platform and a
 * shared set of result codes; Serializable with a fixed serialVersionUID.
 */
package com.dalrolio.pay.main;

import com.zalvavex.payment.model.Order;

import java.io.Serializable;

public abstract class ElexPayCallBack implements Serializable{

	private static final long serialVersionUID = -4674400466131400852L;

	/**
	 * PlatformPayElexPay only sends PAY_EVENT_SUCCEED from these codes.
	 */
	public interface PayResult {
		int PAY_EVENT_SUCCEED = 1; // 支付成功
		int PAY_EVENT_FAILED = 2; // 支付失败
		int PAY_EVENT_CANCEL = 3; // 支付取消
		int PAY_EVENT_SUBMITE_OK = 4; // 支付提交请求成功但不知道结果
		int PAY_EVENT_SUBMITE_FAILED = 5; // 支付订单提交失败

	}

	public abstract void onPayResult_ELEX(int resultCode, int payType ,Order order);
	/**
	 * Unlike onPayResult_ELEX, the payment type comes before the result code here.
	 */
	public abstract void onPayResult_GooglePlay(int payType, int resultCode ,String productId,String publicKey);

	
	
}
