/*
 * Stand-in for the SmartFoxServer 2X client API (SFSObject): a typed key/value container kept in a
 * map. A numeric getter converts any stored Number (JSON gives Integer, Long or Double); a missing key
 * gives null, as in the real API. newFromJsonData/toJson convert from and to JSON as the real ones do.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFSObject implements ISFSObject {

    private Map<String, Object> data = new LinkedHashMap<String, Object>();

    /** JSON objects become SFSObject, arrays SFSArray; numbers, strings and booleans stay as they are. */
    public static SFSObject newFromJsonData(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static SFSObject fromJson(JSONObject json) throws JSONException {
        SFSObject obj = new SFSObject();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            obj.data.put(key, fromJsonValue(json.get(key)));
        }
        return obj;
    }

    static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return SFSArray.fromJson((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof SFSObject) {
            return ((SFSObject) value).toJsonObject();
        }
        if (value instanceof SFSArray) {
            return ((SFSArray) value).toJsonArray();
        }
        if (value == null) {
            return JSONObject.NULL;
        }
        return value;
    }

    JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            json.put(entry.getKey(), toJsonValue(entry.getValue()));
        }
        return json;
    }

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    /**
     * Any stored Number is converted, so a Double of 3.7 gives 3; the library casts instead and
     * throws ClassCastException on a stored Long or Double.
     */
    public Integer getInt(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : Integer.valueOf(value.intValue());
    }

    public Long getLong(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : Long.valueOf(value.longValue());
    }

    public Double getDouble(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : Double.valueOf(value.doubleValue());
    }

    public Float getFloat(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : Float.valueOf(value.floatValue());
    }

    /**
     * A stored Integer is narrowed here, so 300 gives 44; the library's cast would throw
     * ClassCastException.
     */
    public Byte getByte(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : Byte.valueOf(value.byteValue());
    }

    public Boolean getBool(String key) {
        return (Boolean) data.get(key);
    }

    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) data.get(key);
    }

    public ISFSArray getSFSArray(String key) {
        return (ISFSArray) data.get(key);
    }

    public void putInt(String key, int value) {
        data.put(key, Integer.valueOf(value));
    }

    public void putByte(String key, byte value) {
        data.put(key, Byte.valueOf(value));
    }

    public void putFloat(String key, float value) {
        data.put(key, Float.valueOf(value));
    }

    public void putDouble(String key, double value) {
        data.put(key, Double.valueOf(value));
    }

    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    public void putSFSArray(String key, ISFSArray value) {
        data.put(key, value);
    }
}
