/*
 * Holds one alliance record built from a generic Map<String, Object>, with every numeric value
 * parsed from its toString form. setAllianceItemData reads the keys shared by list entries.
 * setAllianceInfo reads the same keys plus increase_id, is_leader, need_exp, myrank and
 * my_contribution, and setAllianceList applies setAllianceItemData to each element of an Object
 * array. resource_addition is set by neither parser and changes only through its setter.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllianceItemData implements Serializable {
	private static final long serialVersionUID = 1477572737850716146L;
	private int allianceId;
	private String name;
	private int leaderGuid;
	private String leaderName;
	private int parentId;
	private int level;
	private int exp;
	private int expTotal;
	private int haveDragonaltar;
	private int memberCount;
	private int memberUnauditedCount;
	private int strongholdCount;
	/**
	 * Elements are kept as whatever objects the map held; nothing here inspects or converts them.
	 */
	private Object[] dungeonUnlock;
	private String announcement;	// 公告
	private int autoApply;
	private int createTime;

	private int myContribution;
	private int ranking = 0; // 我在联盟中的排名
	/**
	 * Neither parser reads a key for this field, so it stays 0 unless setResource_addition is
	 * called.
	 */
	private int resource_addition= 0;;  // 资源加成
	
	/**
	 * needExp, isLeader and increaseId, like ranking and myContribution, are filled only by
	 * setAllianceInfo, so beans from setAllianceItemData leave them at 0.
	 */
	private int needExp;
	private int isLeader;
	private int increaseId;
	
	/**
	 * Every key is required, because a missing key makes map.get return null and toString then
	 * throws NullPointerException. Numbers go through toString and Integer.valueOf, so both 12 and
	 * "12" parse, but a value that prints as "12.0" throws NumberFormatException.
	 */
	public static AllianceItemData setAllianceItemData(Map<String, Object> map) {
		AllianceItemData item = new AllianceItemData();
		
		item.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
		item.setName(map.get("name").toString());
		item.setLeaderGuid(Integer.valueOf(map.get("leader_gameuid").toString()));
		item.setParentId(Integer.valueOf(map.get("parent_id").toString()));
		item.setLevel(Integer.valueOf(map.get("level").toString()));
		item.setExp(Integer.valueOf(map.get("exp").toString()));
		item.setExpTotal(Integer.valueOf(map.get("exp_total").toString()));
		item.setHaveDragonaltar(Integer.valueOf(map.get("have_dragonaltar").toString()));
		item.setMemberCount(Integer.valueOf(map.get("member_count").toString()));
		item.setMemberUnauditedCount(Integer.valueOf(map.get("member_unaudited_count").toString()));
		item.setStrongholdCount(Integer.valueOf(map.get("stronghold_count").toString()));
		// dungeon_unlock must be an Object[] or absent: a null value passes the cast and is stored
		// as null, while any other type throws ClassCastException. The array is stored by
		// reference, not copied.
		Object[] dungeonUnlock = (Object[]) map.get("dungeon_unlock");
		item.setDungeonUnlock(dungeonUnlock);
		item.setAnnouncement(map.get("announcement").toString());
		item.setAutoApply(Integer.valueOf(map.get("auto_apply").toString()));
		// createtime is parsed into an int like the other numbers, so a value above 2147483647
		// throws NumberFormatException.
		item.setCreateTime(Integer.valueOf(map.get("createtime").toString()));
		item.setLeaderName(map.get("leader_name").toString());
		
		return item;
	}
	
	/**
	 * Parses the same keys as setAllianceItemData in the same way, plus five more. It fails in the
	 * same way if any of them is missing or is not an integer string.
	 */
	public static AllianceItemData setAllianceInfo(Map<String, Object> map) {
		AllianceItemData item = new AllianceItemData();
		
		item.setAllianceId(Integer.valueOf(map.get("alliance_id").toString()));
		item.setName(map.get("name").toString());
		item.setLeaderGuid(Integer.valueOf(map.get("leader_gameuid").toString()));
		item.setParentId(Integer.valueOf(map.get("parent_id").toString()));
		item.setLevel(Integer.valueOf(map.get("level").toString()));
		item.setExp(Integer.valueOf(map.get("exp").toString()));
		item.setExpTotal(Integer.valueOf(map.get("exp_total").toString()));
		item.setHaveDragonaltar(Integer.valueOf(map.get("have_dragonaltar").toString()));
		item.setMemberCount(Integer.valueOf(map.get("member_count").toString()));
		item.setMemberUnauditedCount(Integer.valueOf(map.get("member_unaudited_count").toString()));
		item.setStrongholdCount(Integer.valueOf(map.get("stronghold_count").toString()));
		Object[] dungeonUnlock = (Object[]) map.get("dungeon_unlock");
		item.setDungeonUnlock(dungeonUnlock);
		item.setAnnouncement(map.get("announcement").toString());
		item.setAutoApply(Integer.valueOf(map.get("auto_apply").toString()));
		item.setIncreaseId(Integer.valueOf(map.get("increase_id").toString()));
		item.setCreateTime(Integer.valueOf(map.get("createtime").toString()));
		item.setLeaderName(map.get("leader_name").toString());
		item.setIsLeader(Integer.valueOf(map.get("is_leader").toString()));
		item.setNeedExp(Integer.valueOf(map.get("need_exp").toString()));
		
		// The myrank key is stored in the ranking field, not in a field with a matching name.
		item.setRanking(Integer.valueOf(map.get("myrank").toString()));
		item.setMyContribution(Integer.valueOf(map.get("my_contribution").toString()));
		
		return item;
	}
	
	/**
	 * A null array gives an empty list; otherwise the result keeps the array's order. Each element
	 * is cast to Map without a check, so a non-map element throws ClassCastException and a null
	 * element fails inside setAllianceItemData at its first map.get.
	 */
	public static List<AllianceItemData> setAllianceList(Object[] data) {
		List<AllianceItemData> ary = new ArrayList<AllianceItemData>();
		if(data == null) {
			return ary;
		}
		for(int i = 0; i < data.length; i++) {
			AllianceItemData item = setAllianceItemData((Map<String, Object>)data[i]);
			ary.add(item);
		}
		return ary;
	}
	
	public int getIsLeader() {
		return isLeader;
	}

	public void setIsLeader(int isLeader) {
		this.isLeader = isLeader;
	}
	
	public int getNeedExp() {
		return needExp;
	}

	public void setNeedExp(int needExp) {
		this.needExp = needExp;
	}
	
	public int getResource_addition() {
		return resource_addition;
	}

	public void setResource_addition(int resource_addition) {
		this.resource_addition = resource_addition;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getMyContribution() {
		return myContribution;
	}

	public void setMyContribution(int myContribution) {
		this.myContribution = myContribution;
	}

	public int getAllianceId() {
		return allianceId;
	}
	public void setAllianceId(int allianceId) {
		this.allianceId = allianceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLeaderGuid() {
		return leaderGuid;
	}
	public void setLeaderGuid(int leaderGuid) {
		this.leaderGuid = leaderGuid;
	}
	public String getLeaderName() {
		return leaderName;
	}
	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getExpTotal() {
		return expTotal;
	}
	public void setExpTotal(int expTotal) {
		this.expTotal = expTotal;
	}
	public int getHaveDragonaltar() {
		return haveDragonaltar;
	}
	public void setHaveDragonaltar(int haveDragonaltar) {
		this.haveDragonaltar = haveDragonaltar;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getMemberUnauditedCount() {
		return memberUnauditedCount;
	}
	public void setMemberUnauditedCount(int memberUnauditedCount) {
		this.memberUnauditedCount = memberUnauditedCount;
	}
	public int getStrongholdCount() {
		return strongholdCount;
	}
	public void setStrongholdCount(int strongholdCount) {
		this.strongholdCount = strongholdCount;
	}
	public Object[] getDungeonUnlock() {
		return dungeonUnlock;
	}
	public void setDungeonUnlock(Object[] dungeonUnlock) {
		this.dungeonUnlock = dungeonUnlock;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public int getAutoApply() {
		return autoApply;
	}
	public void setAutoApply(int autoApply) {
		this.autoApply = autoApply;
	}
	public int getIncreaseId() {
		return increaseId;
	}

	public void setIncreaseId(int increaseId) {
		this.increaseId = increaseId;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
}
