/*
 * Integer ids for the supported payment platforms and the currency codes their prices use.
 */
package com.dalrolio.pay.platform;

public class PayPlatformConst {

	// 支持支付平台
	public static final int PAY_GOOGLE_MARKET = 0;
	/**
	 * These ids travel as payType in ElexPayCallBack; PlatformPayElexPay sends PAY_ELEX.
	 */
	public static final int PAY_PAYPAL = 1;
	public static final int PAY_GFAN = 2;
	public static final int PAY_91PAY = 3;
	public static final int PAY_DOWNJOY = 4;
	public static final int PAY_ELEX=5;
	public static final int PAY_PAPAYA=6;
	
	
	// 货币单位
	public static final String CURRENCY_MARKET = "USD";
    /**
     * Several constants share a value, such as USD and CNY, so the code alone does not tell which
     * platform a price came from.
     */
    public static final String CURRENCY_PAYPAL = "USD";
    /**
     * RMB, COIN_GFANS, COIN_91 and PAPAYAS are not ISO 4217 codes, unlike the rest.
     */
    public static final String CURRENCY_GFANS = "COIN_GFANS";
    public static final String CURRENCY_91 = "COIN_91";
    public static final String CURRENCY_DOWNJOY = "RMB";
    public static final String CURRENCY_CHINA = "CNY";
    public static final String CURRENCY_JP_MARKET = "JPY";
    public static final String CURRENCY_BRAZIL = "BRL";
    public static final String CURRENCY_ELEX_CHINA ="CNY";
    public static final String CURRENCY_ELEX_GLOBAL ="USD";
    public static final String CURRENCY_POLAND = "PLN";
    public static final String CURRENCY_PAPAYA = "PAPAYAS";
	
	
}
