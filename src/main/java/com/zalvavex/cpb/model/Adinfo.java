/*
 * Holds one ad's string fields read from a JSONObject and keeps that object, so toString returns
 * the source JSON and new Adinfo(info.toString()) reads the same fields back. A key missing from
 * the JSON leaves its field null.
 */
package com.zalvavex.cpb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Adinfo{
	
	private String appid=null;
	private String name=null;
	private String text=null;
	private String img1=null;
	private String link=null;
	private String cpb_clk_log=null;
	private String xd_clk_log=null;
	private String xd_imp_log=null;
	private JSONObject json=new JSONObject();
	
	public Adinfo(){
	}
	/* -- json: the text toString() gives (the "popad" extra of CpbpopadActivity) */
	public Adinfo(String json){
		try {
			// On malformed text the exception is only printed; every field stays null and toString
			// gives "{}".
			read(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public Adinfo(JSONObject json){
		read(json);
	}
	private void read(JSONObject json){
		// Keeps a reference to the given object, not a copy, so later changes to it show up in
		// toString but not in the fields already read.
		this.json=json;
		appid=json.optString("appid", null);
		name=json.optString("name", null);
		text=json.optString("text", null);
		img1=json.optString("img1", null);
		link=json.optString("link", null);
		cpb_clk_log=json.optString("cpb_clk_log", null);
		xd_clk_log=json.optString("xd_clk_log", null);
		xd_imp_log=json.optString("xd_imp_log", null);
	}
	public String getAppid() {
		return appid;
	}
	public String getName() {
		return name;
	}
	public String getText() {
		return text;
	}
	public String getImg1() {
		return img1;
	}
	public String getLink() {
		return link;
	}
	public String getCpb_clk_log() {
		return cpb_clk_log;
	}
	public String getXd_clk_log() {
		return xd_clk_log;
	}
	public String getXd_imp_log() {
		return xd_imp_log;
	}
	public String toString(){
		return json.toString();
	}
	
}
