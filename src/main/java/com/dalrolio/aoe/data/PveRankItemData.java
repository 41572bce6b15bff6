/*
 * Turns a server array of ranking objects into ranked entries, each holding a rank, a floor count
 * and a nickname.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PveRankItemData implements Serializable {


	private static final long serialVersionUID = -7304453988976511441L;
	
	private int ranking;
	private int layers;
	private String userName;
	
	/**
	 * Rank is the element's position plus one, not a value read from the data, so the array must
	 * already be in rank order; index 0 becomes rank 1. A null array gives an empty list rather
	 * than null.
	 */
	public static List<PveRankItemData> setPveRankingList(SFSArray ary){
		List<PveRankItemData> rankList = new ArrayList<PveRankItemData>();
		if(ary != null){
			for(int i=0;i<ary.size();i++){
				PveRankItemData rank = new PveRankItemData();
				// The cast requires each element to be an SFSObject carrying an int top_floor and
				// a UTF nickname.
				SFSObject obj = (SFSObject)ary.getSFSObject(i);
				rank.setRanking(i + 1);
				rank.setLayers(obj.getInt("top_floor"));
				rank.setUserName(obj.getUtfString("nickname"));
				rankList.add(rank);
			}
			return rankList;
		}else{
			return rankList;
		}
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getLayers() {
		return layers;
	}

	public void setLayers(int layers) {
		this.layers = layers;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	

}
