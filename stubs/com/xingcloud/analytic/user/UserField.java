/*
 * Stand-in for the XingCloud analytics SDK (UserField): the payload of a user event, kept as given.
 */
package com.xingcloud.analytic.user;

import org.json.JSONObject;

public class UserField {

    private String appId;
    private String uid;
    private int event;
    private JSONObject jsonVar;
    private String ref;
    private long timestamp;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUId(String uid) {
        this.uid = uid;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setJsonVar(JSONObject jsonVar) {
        this.jsonVar = jsonVar;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "UserField[event=" + event + ", appId=" + appId + ", uid=" + uid + ", ref=" + ref
                + ", timestamp=" + timestamp + ", json=" + jsonVar + "]";
    }
}
