/*
 * Holds string fields describing one app record, filled through setters or by the JSONObject
 * constructor. That constructor copies fifteen keys and keeps the source object, so that toString
 * can return its JSON text. Fields start null and stay null for any key that is not read.
 */
package com.zalvavex.cpb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Appinfo{
	
	
	
	private String appid=null;
	private String name=null;
	private String pub_key=null;
	private String des=null;
	private String link=null;
	private String logo=null;
	private String sns=null;
	private String lan=null;
	private String owner_d=null;
	private String type_id=null;
	private String credit=null;
	private String h=null;
	private String exclusive=null;
	private String spe_right=null;
	private String add_time=null;
	/**
	 * Source object given to the JSONObject constructor; toString returns its text, and the
	 * no-argument and String constructors leave it null.
	 */
	private JSONObject json=null;

	
	
	public Appinfo(String json){
		
	}
	public Appinfo(){
	}
	/**
	 * Keys are read in field order inside one try block, and org.json's getString throws
	 * JSONException for a missing key, so reading stops at the first absent key. For example, if
	 * "logo" is missing, appid through link are set and logo through add_time stay null. The
	 * exception is printed rather than rethrown, so a missing key never escapes the constructor.
	 */
	public Appinfo(JSONObject json){
		this.json=json;
		try {
			appid=json.getString("appid");
			name=json.getString("name");
			pub_key=json.getString("pub_key");
			des=json.getString("des");
			link=json.getString("link");
			logo=json.getString("logo");
			sns=json.getString("sns");
			lan=json.getString("lan");
			owner_d=json.getString("owner_d");
			type_id=json.getString("type_id");
			credit=json.getString("credit");
			h=json.getString("h");
			exclusive=json.getString("exclusive");
			spe_right=json.getString("spe_right");
			add_time=json.getString("add_time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getAppid() {
    	return appid;
    }
	public void setAppid(String appid) {
    	this.appid = appid;
    }
	public String getName() {
    	return name;
    }
	public void setName(String name) {
    	this.name = name;
    }
	public String getPub_key() {
    	return pub_key;
    }
	public void setPub_key(String pub_key) {
    	this.pub_key = pub_key;
    }
	public String getDes() {
    	return des;
    }
	public void setDes(String des) {
    	this.des = des;
    }
	public String getLink() {
    	return link;
    }
	public void setLink(String link) {
    	this.link = link;
    }
	public String getLogo() {
    	return logo;
    }
	public void setLogo(String logo) {
    	this.logo = logo;
    }
	public String getSns() {
    	return sns;
    }
	public void setSns(String sns) {
    	this.sns = sns;
    }
	public String getLan() {
    	return lan;
    }
	public void setLan(String lan) {
    	this.lan = lan;
    }
	public String getOwner_d() {
    	return owner_d;
    }
	public void setOwner_d(String owner_d) {
    	this.owner_d = owner_d;
    }
	public String getType_id() {
    	return type_id;
    }
	public void setType_id(String type_id) {
    	this.type_id = type_id;
    }
	public String getCredit() {
    	return credit;
    }
	public void setCredit(String credit) {
    	this.credit = credit;
    }
	public String getH() {
    	return h;
    }
	public void setH(String h) {
    	this.h = h;
    }
	public String getExclusive() {
    	return exclusive;
    }
	public void setExclusive(String exclusive) {
    	this.exclusive = exclusive;
    }
	public String getSpe_right() {
    	return spe_right;
    }
	public void setSpe_right(String spe_right) {
    	this.spe_right = spe_right;
    }
	public String getAdd_time() {
    	return add_time;
    }
	public void setAdd_time(String add_time) {
    	this.add_time = add_time;
    }
	/**
	 * Returns the JSON text of the object passed to the JSONObject constructor, not the current
	 * field values, so changes made through setters do not appear here.
	 */
	public String toString(){
		return json.toString();
	}
	
}
