/*
 * Wraps android.util.Log with a fixed threshold, so a level prints only when output is at or below
 * that level's number.
 */
package com.dalrolio.core.util;

import android.util.Log;

/**
 * 打印输出调试信息
 */
public class DebugLog {
    private static final String TAG = "AOE";
    private static final int DEBUG = 2;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    /**
     * With output at DEBUG (2), all three levels print, since 2 <= 2, 4 and 5; set to WARN (4), d
     * is silenced while w and e still print.
     */
    private static final int output = DEBUG;

    public static void d(String tag, String msg) {
        if (output <= DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (output <= WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (output <= ERROR) {
            Log.e(tag, msg);
        }
    }
}
