/*
 * Stand-in for the SmartFoxServer 2X client API (ISFSArray): an ordered list of values, with only
 * the members the game calls.
 */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {

    int size();

    Integer getInt(int index);

    ISFSObject getSFSObject(int index);

    ISFSArray getSFSArray(int index);

    void addInt(int value);

    String toJson();
}
