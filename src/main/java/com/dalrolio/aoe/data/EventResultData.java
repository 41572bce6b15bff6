/*
 * Holds the outcome of one event as a mutable serializable bean: a hero, a monster's id, stats and
 * pkResult text, a reward given by resType and count, a free-form resMap, and a monsterList of
 * nested entries of the same type. Every field is set and read only through its plain getter and
 * setter, and nothing is computed or checked.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EventResultData implements Serializable{
	/**
	 * Serialization compares this value on read, so changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -3393129172302459985L;
	
	private HeroData hero;
	
	private String monsterId;
	
	private String pkResult;
	
	private int mHp;
	private int mLevel;
	private int mTrooptype;
	private int mTroopcount;
	
	/**
	 * Each entry is another EventResultData, so one result can carry several monster results;
	 * serializing the outer object also serializes every entry, and the hero and resMap values
	 * must be serializable for that to succeed.
	 */
	private List<EventResultData> monsterList;
	
	private Map<Integer, Object> resMap;
	
	/**
	 * 收益类型
	 */
	private int resType;
	/**
	 * 收益数量
	 */
	private int count;

	public HeroData getHero() {
		return hero;
	}

	public void setHero(HeroData hero) {
		this.hero = hero;
	}

	public Map<Integer, Object> getResMap() {
		return resMap;
	}

	public void setResMap(Map<Integer, Object> resMap) {
		this.resMap = resMap;
	}

	public String getMonsterId() {
		return monsterId;
	}

	public void setMonsterId(String monsterId) {
		this.monsterId = monsterId;
	}

	public String getPkResult() {
		return pkResult;
	}

	public void setPkResult(String pkResult) {
		this.pkResult = pkResult;
	}

	public int getmHp() {
		return mHp;
	}

	public void setmHp(int mHp) {
		this.mHp = mHp;
	}

	public int getmLevel() {
		return mLevel;
	}

	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public int getmTrooptype() {
		return mTrooptype;
	}

	public void setmTrooptype(int mTrooptype) {
		this.mTrooptype = mTrooptype;
	}

	public int getmTroopcount() {
		return mTroopcount;
	}

	public void setmTroopcount(int mTroopcount) {
		this.mTroopcount = mTroopcount;
	}

	public List<EventResultData> getMonsterList() {
		return monsterList;
	}

	public void setMonsterList(List<EventResultData> monsterList) {
		this.monsterList = monsterList;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
