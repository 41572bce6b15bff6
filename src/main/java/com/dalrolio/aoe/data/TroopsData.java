/*
 * Turns an array of maps into troop groups, each with a guid, a name and a nested "troops" array
 * that TroopsInfoData.setTroopsList parses into per-type entries. It returns an empty list for
 * null or empty input, and a missing guid or name throws NullPointerException.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TroopsData implements Serializable{
	private static final long serialVersionUID = -6592946849102863306L;
	private int guid;
	private String name;
	/**
	 * Starts empty, so a group built without calling setTroops still returns a non-null list.
	 */
	private List<TroopsInfoData> troops = new ArrayList<TroopsInfoData>();
	
	public static List<TroopsData> setTroopList(Object[] datas) {
		List<TroopsData> list=new ArrayList<TroopsData>();
		if (datas==null || datas.length==0) {
			return list;
		}
		
		for (int i = 0; i < datas.length; i++) {
			Map<String,Object> heroMap=(Map<String, Object>) datas[i];
			TroopsData troop=new TroopsData();
			troop.setGuid(Integer.valueOf(heroMap.get("guid").toString()));
			troop.setName(heroMap.get("name").toString());
			// If the key is absent the cast yields null, and the nested parser returns an empty
			// list.
			Object[] objTroops = (Object[]) heroMap.get("troops");
			troop.setTroops( TroopsInfoData.setTroopsList(objTroops));
			list.add(troop);
		}
		return list;
	}
	
	public int getGuid() {
		return guid;
	}
	public void setGuid(int guid) {
		this.guid = guid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<TroopsInfoData> getTroops() {
		return troops;
	}

	public void setTroops(List<TroopsInfoData> troops) {
		this.troops = troops;
	}
	
	
}
