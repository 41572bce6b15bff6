/*
 * Stand-in for the SmartFoxServer 2X client API (ISFSObject): a key/value payload of a request or
 * response, with only the members the game calls. Getters return boxed values, null for a missing key.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSObject {

    boolean containsKey(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Double getDouble(String key);

    Float getFloat(String key);

    Byte getByte(String key);

    Boolean getBool(String key);

    String getUtfString(String key);

    ISFSObject getSFSObject(String key);

    ISFSArray getSFSArray(String key);

    void putInt(String key, int value);

    void putByte(String key, byte value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putUtfString(String key, String value);

    void putSFSArray(String key, ISFSArray value);

    String toJson();
}
