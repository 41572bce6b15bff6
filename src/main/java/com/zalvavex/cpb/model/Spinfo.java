/*
 * Keeps the JSON object handed to its constructor in one field.
 */
package com.zalvavex.cpb.model;

import org.json.JSONObject;

public class Spinfo{
	
	private JSONObject json=null;
	
	public Spinfo(JSONObject json){
		this.json=json;
	}
	
}
