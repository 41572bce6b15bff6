/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): sends nothing. Online config parameters come
 * from a local settings map that a run or test fills with setConfigParam; an unknown key gives "".
 */
package com.mobclick.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static Map<String, String> configParams = new HashMap<String, String>();

    public static void setConfigParam(String key, String value) {
        configParams.put(key, value);
    }

    public static String getConfigParams(Context context, String key) {
        String value = configParams.get(key);
        return value == null ? "" : value;
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
