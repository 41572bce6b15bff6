/*
 * Links the rewards of a JSON array in array order and keeps the head plus a forward-only cursor.
 * The constructor leaves the cursor on the first reward whose gavail is "0", or on the last reward
 * if none has it.
 */
package com.zalvavex.cpb.model;

import org.json.JSONArray;
import org.json.JSONException;

public class Rewardarray{
	private String toapp=null;
	
	private Reward headReward=null;
	private Reward currentReward=null;
	
	private Reward point=null;
	
	private JSONArray json=null;
	
	public Rewardarray(JSONArray jarray) {
		json=jarray;
		try {
			// If element 0 is not a readable object, the exception is caught and head stays null;
			// the loop below then makes the first readable element the head.
			headReward=new Reward(jarray.getJSONObject(0));
			currentReward=headReward;
			point=headReward;
			toapp=currentReward.getToapp();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for(int i=1;i<jarray.length();i++){
			try {
				Reward r=new Reward(jarray.getJSONObject(i));
				if(currentReward==null){
					headReward=r;
					point=r;
					toapp=r.getToapp();
					currentReward=r;
				}else{
					currentReward.setNext(r);
					currentReward=currentReward.getNext();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Rewinds the cursor and moves it to the first unclaimed reward; for codes "2","0","1" it
		// ends on the second.
		resetCurrent();
		if(headReward!=null){
			getShow();
		}
	}

	private void resetCurrent(){
		currentReward=headReward;
	}
	
	public boolean goNext(){
		if(currentReward.hasNext()==true){
			currentReward=currentReward.getNext();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean needShow(){
		return currentReward.hasNotGot();
	}
	
	/**
	 * Moves forward only; when no later reward has code "0" it stops at the tail, so callers check
	 * needShow.
	 */
	public Reward getShow(){
		while(currentReward.hasNotGot()==false){
			if(goNext()==false){
				break;
			}
		}
		return currentReward;
	}
	
	public String getToapp() {
    	return toapp;
    }

	public Reward getHeadReward() {
    	return headReward;
    }

	public Reward getCurrentReward() {
    	return currentReward;
    }

	public String toString(){
		return json.toString();
	}
	
	public String list(){
		Reward point=headReward;
		StringBuffer sb=new StringBuffer();
		sb.append("-->"+point.toString());
		while(point.hasNext()){
			point=point.getNext();
			sb.append("-->"+point.toString());
		}
		return sb.toString();
	}
	
}
