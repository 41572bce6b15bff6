/*
 * Names of the JSON fields val, status, app, sp and ads, shared as constants.
 */
package com.zalvavex.cpb;

public final class Setting {

	public static final String JSON_VAL = "val";
	public static final String JSON_STATUS = "status";
	public static final String JSON_APP = "app";
	public static final String JSON_SP = "sp";
	public static final String JSON_ADS = "ads";
}
