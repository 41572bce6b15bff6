/*
 * Turns one JSON object into a reward record by copying ten string fields from it. It classifies
 * the record by its gavail and event codes. Rewards chain through next to form a singly linked
 * list. Setters change only the copied fields, while toString prints the JSON as it was when the
 * reward was built.
 */
package com.zalvavex.cpb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward{

	/**
	 * The gavail codes are "2" for got, "1" for need and "0" for not got; a null or any other
	 * value makes all three checks false.
	 */
	private static final String HAS_GOT = "2";
	private static final String NEED_GOT = "1";
	private static final String NOT_GOT = "0";
	private static final String PLAYID="0";
	
	private String appid=null;
	private String toapp=null;
	
	private String bt=null;
	private String gid=null;
	private String gname=null;
	private String gimg=null;
	private String gavail=null;
	private String actid=null;
	
	private String event=null;
	private String evname=null;
	
	/**
	 * Link to the following reward in the chain; it stays null for the last reward.
	 */
	private Reward next=null;
	private JSONObject json=null;

	/**
	 * optString with a null default leaves a field null when its key is absent; the object itself
	 * is kept for toString.
	 */
	public Reward(JSONObject json) {
		this.json=json;
		try {
			appid=json.optString("appid", null);
			toapp=json.optString("toapp", null);
			bt=json.optString("bt", null);
			gid=json.optString("gid", null);
			gname=json.optString("gname", null);
			gimg=json.optString("gimg", null);
			gavail=json.optString("gavail", null);
			actid=json.optString("actid", null);
			event=json.optString("event", null);
			evname=json.optString("evname", null);
		} catch (Exception e) {
		}
	}

	/**
	 * Throws JSONException when the text is not valid JSON.
	 */
	public Reward(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public boolean hasGot(){
		return HAS_GOT.equals(gavail);
	}
	
	public boolean needGot(){
		return NEED_GOT.equals(gavail);
	}
	
	public boolean hasNotGot(){
		return NOT_GOT.equals(gavail);
	}

	/**
	 * Prints the stored JSON, so changes made through setters do not appear here.
	 */
	public String toString() {
		return json.toString();
	}

	public String getAppid() {
        return appid;
    }

	public void setAppid(String appid) {
        this.appid = appid;
    }

	public String getToapp() {
        return toapp;
    }

	public void setToapp(String toapp) {
        this.toapp = toapp;
    }

	public String getBt() {
        return bt;
    }

	public void setBt(String bt) {
        this.bt = bt;
    }

	public String getGid() {
        return gid;
    }

	public void setGid(String gid) {
        this.gid = gid;
    }

	public String getGname() {
        return gname;
    }

	public void setGname(String gname) {
        this.gname = gname;
    }

	public String getGimg() {
        return gimg;
    }

	public void setGimg(String gimg) {
        this.gimg = gimg;
    }

	public String getGavail() {
        return gavail;
    }

	public void setGavail(String gavail) {
        this.gavail = gavail;
    }

	public String getActid() {
        return actid;
    }

	public void setActid(String actid) {
        this.actid = actid;
    }

	public Reward getNext() {
        return next;
    }

	public void setNext(Reward next) {
        this.next = next;
    }
	
	public boolean hasNext(){
		return next!=null;
	}

	public String getEvent() {
    	return event;
    }

	public void setEvent(String event) {
    	this.event = event;
    }

	public String getEvname() {
    	return evname;
    }

	public void setEvname(String evname) {
    	this.evname = evname;
    }
	
	/**
	 * True only when event is exactly "0"; a null event gives false.
	 */
	public boolean isPlay(){
		return PLAYID.equals(event);
	}
	
	
	
	
	
	
	
}
