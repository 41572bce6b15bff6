/*
 * Builds stronghold records from loosely typed maps in two ways: setStrongholdInfo makes one
 * detailed record with nested troop groups, and setStrongholdList makes a list of summary records.
 * Every numeric field is read by calling toString on the map value and parsing it with
 * Integer.valueOf, so a missing key throws NullPointerException and a non-numeric value throws
 * NumberFormatException. The detailed path fills troopsList through TroopsData.setTroopList but
 * leaves coordinate, count and occupantName unset, while the list path fills those three and
 * leaves troopsList empty.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StrongholdData implements Serializable {
	private static final long serialVersionUID = -1511153781197566148L;
	
	private int allianceId;
	private int x;
	private int y;
	private String coordinate;
	private int level;
	private int count;
	private String createTime;
	private String occupantName;
	/**
	 * Starts as an empty list, so getTroopsList returns non-null unless setTroopsList is given
	 * null.
	 */
	private List<TroopsData> troopsList = new ArrayList<TroopsData>();
	
	/**
	 * A null map gives an empty record with zero ids and coordinates, not null.
	 */
	public static StrongholdData setStrongholdInfo(Map<String,Object> map){
		StrongholdData strongholdData = new StrongholdData();
		if (map != null) {
			strongholdData.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
			strongholdData.setX(Integer.valueOf(map.get("x").toString()));
			strongholdData.setY(Integer.valueOf(map.get("y").toString()));
			
			// The timestamp is formatted with the "MM-dd HH:mm" pattern, so the field holds
			// display text rather than a raw timestamp.
			String createTime = DateUtil.TimeStampDate
					(map.get("createtime").toString(), "MM-dd HH:mm");
			strongholdData.setCreateTime(createTime);
			strongholdData.setLevel(Integer.valueOf(map.get("level").toString()));
			// The troops value must be an Object[] of maps; an absent key casts null, which
			// setTroopList turns into an empty list.
			Object[] objTroops = (Object[]) map.get("troops");
			List<TroopsData> troopsList = TroopsData.setTroopList(objTroops);
			strongholdData.setTroopsList(troopsList);
		}
		return strongholdData;
	}

	public static List<StrongholdData> setStrongholdList(Object[] datas) {
		List<StrongholdData> list=new ArrayList<StrongholdData>();
		// Null or empty input returns a new empty list, never null.
		if (datas==null || datas.length==0) {
			return list;
		}
		for (int i = 0; i < datas.length; i++) {
			StrongholdData strongholdData=new StrongholdData();
			// Each element must be a Map, or the cast throws ClassCastException.
			Map<String, Object> map= (Map<String, Object>) datas[i];
			strongholdData.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
			strongholdData.setX(Integer.valueOf(map.get("x").toString()));
			strongholdData.setY(Integer.valueOf(map.get("y").toString()));
			// This must follow setX and setY because it reads them back; for example x=12 and y=34
			// give "(12,34)".
			strongholdData.setCoordinate("("+strongholdData.getX()+","+strongholdData.getY()+")");
			String createTime = DateUtil.TimeStampDate
					(map.get("createtime").toString(), "MM-dd HH:mm");
			strongholdData.setCreateTime(createTime);
			strongholdData.setLevel(Integer.valueOf(map.get("level").toString()));
			strongholdData.setCount(Integer.valueOf(map.get("troops_count").toString()));
			// A missing occupant_name throws NullPointerException on toString rather than storing
			// null.
			strongholdData.setOccupantName(map.get("occupant_name").toString());
			list.add(strongholdData);
		}
		return list;
	}

	public List<TroopsData> getTroopsList() {
		return troopsList;
	}

	public void setTroopsList(List<TroopsData> troopsList) {
		this.troopsList = troopsList;
	}

	public String getOccupantName() {
		return occupantName;
	}

	public void setOccupantName(String occupantName) {
		this.occupantName = occupantName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public int getAllianceId() {
		return allianceId;
	}

	public void setAllianceId(int allianceId) {
		this.allianceId = allianceId;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
