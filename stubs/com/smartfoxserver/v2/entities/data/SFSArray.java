/*
 * Stand-in for the SmartFoxServer 2X client API (SFSArray): a typed list of values. getInt converts
 * any stored Number (JSON gives Integer, Long or Double); newFromJsonData/toJson convert from and to JSON.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SFSArray implements ISFSArray {

    private List<Object> data = new ArrayList<Object>();

    public static SFSArray newFromJsonData(String json) {
        try {
            return fromJson(new JSONArray(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static SFSArray fromJson(JSONArray json) throws JSONException {
        SFSArray array = new SFSArray();
        for (int i = 0; i < json.length(); i++) {
            array.data.add(SFSObject.fromJsonValue(json.get(i)));
        }
        return array;
    }

    JSONArray toJsonArray() throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : data) {
            json.put(SFSObject.toJsonValue(value));
        }
        return json;
    }

    public String toJson() {
        try {
            return toJsonArray().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int size() {
        return data.size();
    }

    /**
     * Any stored Number is converted here; the library casts, so a stored Long or Double throws
     * there.
     */
    public Integer getInt(int index) {
        Number value = (Number) data.get(index);
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) data.get(index);
    }

    public ISFSArray getSFSArray(int index) {
        return (ISFSArray) data.get(index);
    }

    public void addInt(int value) {
        data.add(Integer.valueOf(value));
    }
}
