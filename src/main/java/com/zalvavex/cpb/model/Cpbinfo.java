/*
 * Bundles an Appinfo, a Spinfo and a list of Adinfo parsed from one JSON document with keys "app",
 * "sp" and "ads". Each part is parsed in its own try block, so a failure in one part leaves that
 * part null or partly filled while the others are still read.
 */
package com.zalvavex.cpb.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cpbinfo {
	private Appinfo appinfo=null;
	private Spinfo sp=null;
	
	/**
	 * Created empty by the no-argument constructor, which the other constructors call first, so it
	 * is non-null unless setAds is given null.
	 */
	private List<Adinfo> ads=null;
	
	public Cpbinfo() {
		ads=new ArrayList<Adinfo>();
	}
	
	public Cpbinfo(JSONObject json) {
		this();
	}
	
	public Cpbinfo(String json) {
		this();
		// A null or unparsable string returns early, leaving appinfo and sp null and ads empty.
		if(json==null)return;
		JSONObject job=null;
		try {
			job=new JSONObject(json);
		} catch (JSONException e1) {
		}
		if(job==null)return;
		try {
			appinfo=new Appinfo(job.getJSONObject("app"));
		} catch (JSONException e) {
			appinfo=null;
		}
		try {
			sp=new Spinfo(job.getJSONObject("sp"));
		} catch (JSONException e) {
			sp=null;
		}
		try {
			// If element i is not an object, the loop stops there, and ads added before it stay in
			// the list.
			JSONArray jarr=job.getJSONArray("ads");
			for(int i=0;i<jarr.length();i++){
				ads.add(new Adinfo(jarr.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
	}
	
	

	/**
	 * Delegates to Object.toString, which gives the class name and hash code rather than the
	 * parsed content.
	 */
	public String toString() {
		return super.toString();
	}

	public Appinfo getAppinfo() {
		return appinfo;
	}

	public void setAppinfo(Appinfo appinfo) {
		this.appinfo = appinfo;
	}

	public Spinfo getSp() {
		return sp;
	}

	public void setSp(Spinfo sp) {
		this.sp = sp;
	}

	public List<Adinfo> getAds() {
    	return ads;
    }

	public void setAds(List<Adinfo> ads) {
    	this.ads = ads;
    }

	
}
