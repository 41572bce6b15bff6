/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): sends nothing, keeps the events it is told.
 * Online config parameters come from a local settings map that a run or test fills with setConfigParam;
 * an unknown key gives "".
 */
package com.mobclick.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static Map<String, String> configParams = new HashMap<String, String>();
    private static List<String> events = new ArrayList<String>();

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

    /** Kept as "eventId:label". */
    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    public static List<String> getEvents() {
        return events;
    }
}
