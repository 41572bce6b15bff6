/*
 * Parses an array of maps into troop entries holding a type, a data id and a count, each read with
 * toString and Integer.valueOf. TroopsData calls it for the nested troops of every group.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TroopsInfoData implements Serializable {
	private static final long serialVersionUID = -4528770265470796515L;
	private int troopType;
	private int dataId;
	private int troopCount;
	
	public static List<TroopsInfoData> setTroopsList(Object[] datas) {
		List<TroopsInfoData> list=new ArrayList<TroopsInfoData>();
		// Null or empty input returns an empty list, so a group with no troops gets an empty list
		// rather than null.
		if (datas==null || datas.length==0) {
			return list;
		}
		for (int i = 0; i < datas.length; i++) {
			// Each element must be a Map, and a missing "trooptype", "troopcount" or "dataid" key
			// throws NullPointerException.
			Map<String,Object> heroMap=(Map<String, Object>) datas[i];
			TroopsInfoData hero=new TroopsInfoData();
			hero.setTroopType(Integer.valueOf(heroMap.get("trooptype").toString()));
			hero.setTroopCount(Integer.valueOf(heroMap.get("troopcount").toString()));
			hero.setDataId(Integer.valueOf(heroMap.get("dataid").toString()));
			list.add(hero);
		}
		return list;
	}
	
	public int getDataId() {
		return dataId;
	}
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
	public int getTroopType() {
		return troopType;
	}
	public void setTroopType(int troopType) {
		this.troopType = troopType;
	}
	public int getTroopCount() {
		return troopCount;
	}
	public void setTroopCount(int troopCount) {
		this.troopCount = troopCount;
	}
	
}
