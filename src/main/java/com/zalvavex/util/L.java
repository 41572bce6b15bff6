/*
 * Wraps android.util.Log under one fixed tag, printing a message only when its level is at or
 * above the output threshold.
 */
package com.zalvavex.util;

import android.util.Log;

/**
 * 打印输出调试信息
 */
public class L {
	private static final String ELEX = "Elex GDP";
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	/**
	 * Threshold 2 means v (level 1) is suppressed while d, i, w and e (levels 2 to 5) are logged.
	 */
	private static final int output = DEBUG;

	public static void v(String msg) {
		if (output <= VERBOSE) {
			Log.v(ELEX, msg);
		}
	}

	public static void d(String msg) {
		if (output <= DEBUG) {
			Log.d(ELEX, msg);
		}
	}

	public static void i(String msg) {
		if (output <= INFO) {
			Log.i(ELEX, msg);
		}
	}

	public static void w(String msg) {
		if (output <= WARN) {
			Log.w(ELEX, msg);
		}
	}

	public static void e(String msg) {
		if (output <= ERROR) {
			Log.e(ELEX, msg);
		}
	}

}
