/*
 * Holds the log tag the payment classes pass to android.util.Log.
 */
package com.zalvavex.payment;

public class GlobalConstants {
	public static final String PAYELEX_TAG = "PayelexMobile";
}
