/*
 * Stand-in for the XingCloud analytics SDK (CloudAnalytic): keeps what it is told (app id, report
 * uid, tracked events) and sends nothing. Only the members the game calls, plus getters for tests.
 */
package com.xingcloud.analytic;

import android.app.Activity;

import com.xingcloud.analytic.user.UserField;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalytic {

    private static CloudAnalytic instance;

    private String gameAppid;
    private String uid;
    private String channelReference;
    private List<String> events = new ArrayList<String>();
    private List<UserField> userEvents = new ArrayList<UserField>();

    public static CloudAnalytic instance() {
        if (instance == null) {
            instance = new CloudAnalytic();
        }
        return instance;
    }

    public void setGameAppid(String appId) {
        gameAppid = appId;
    }

    public String getGameAppid() {
        return gameAppid;
    }

    public void update(Activity activity) {
    }

    public void sendVisitAndQuitOutside(boolean send) {
    }

    public void setReportUid(Activity activity, String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setReportPolicy(int policy, Activity activity) {
    }

    public void setChannelReference(String reference, Activity activity) {
        channelReference = reference;
    }

    public String getChannelReference() {
        return channelReference;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onFinish(Activity activity) {
    }

    public void trackUserEvent(Activity activity, UserField field) {
        userEvents.add(field);
    }

    /** Kept as "action,game,category,name,result,p6,p7,count". */
    public void trackEvent(Activity activity, String action, String game, String category, String name,
            String result, String p6, String p7, int count) {
        events.add(action + "," + game + "," + category + "," + name + "," + result + "," + p6 + "," + p7
                + "," + count);
    }

    public List<String> getEvents() {
        return events;
    }

    public List<UserField> getUserEvents() {
        return userEvents;
    }
}
