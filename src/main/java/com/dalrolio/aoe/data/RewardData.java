/*
 * Describes a reward as a set of int amounts: basic resources, prestige, copper and many item
 * counters. fromSFSObject is the only builder here; it reads just five keys from a SmartFoxServer
 * object, and every other field stays 0 until a setter is called. A caller reading a parsed reward
 * cannot tell a real zero from a field the source never sent.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;

public class RewardData implements Serializable {


	/**
	 * Fixed stream identifier; changing it makes rewards serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -4600557360196897938L;
	
	
	private int crop;
	private int wood;
	private int iron;
	private int stone;
	private int prestige;
	private int hero;
	private int team;
	private int army;
	private int nowar;
	/**
	 * Item counters share base names with B and S suffixes; fromSFSObject fills none of them, so
	 * only the setters give them values.
	 */
	private int itWoodB;
	private int itStoneB;
	private int itIronB;
	private int itCropB;
	private int itInfantryB;
	private int itCavalryB;
	private int itArcherB;
	private int itCatapultB;
	private int itWoodS;
	private int itStoneS;
	private int itIronS;
	private int itCropS;
	private int itInfantryS;
	private int itCavalryS;
	private int itArcherS;
	private int itCatapultS;
	/**
	 * fromSFSObject does not read this field, even when the source object holds a copper key; set
	 * it through its setter.
	 */
	private int copper;
	private int itCopperS;

	public int getCrop() {
		return crop;
	}
	public void setCrop(int crop) {
		this.crop = crop;
	}
	public int getWood() {
		return wood;
	}
	public void setWood(int wood) {
		this.wood = wood;
	}
	public int getIron() {
		return iron;
	}
	public void setIron(int iron) {
		this.iron = iron;
	}
	public int getStone() {
		return stone;
	}
	public void setStone(int stone) {
		this.stone = stone;
	}
	public int getPrestige() {
		return prestige;
	}
	public void setPrestige(int prestige) {
		this.prestige = prestige;
	}
	public int getHero() {
		return hero;
	}
	public void setHero(int hero) {
		this.hero = hero;
	}
	public int getTeam() {
		return team;
	}
	public void setTeam(int team) {
		this.team = team;
	}
	public int getArmy() {
		return army;
	}
	public void setArmy(int army) {
		this.army = army;
	}
	public int getNowar() {
		return nowar;
	}
	public void setNowar(int nowar) {
		this.nowar = nowar;
	}
	public int getItWoodB() {
		return itWoodB;
	}
	public void setItWoodB(int itWoodB) {
		this.itWoodB = itWoodB;
	}
	public int getItStoneB() {
		return itStoneB;
	}
	public void setItStoneB(int itStoneB) {
		this.itStoneB = itStoneB;
	}
	public int getItIronB() {
		return itIronB;
	}
	public void setItIronB(int itIronB) {
		this.itIronB = itIronB;
	}
	public int getItCropB() {
		return itCropB;
	}
	public void setItCropB(int itCropB) {
		this.itCropB = itCropB;
	}
	public int getItInfantryB() {
		return itInfantryB;
	}
	public void setItInfantryB(int itInfantryB) {
		this.itInfantryB = itInfantryB;
	}
	public int getItCavalryB() {
		return itCavalryB;
	}
	public void setItCavalryB(int itCavalryB) {
		this.itCavalryB = itCavalryB;
	}
	public int getItArcherB() {
		return itArcherB;
	}
	public void setItArcherB(int itArcherB) {
		this.itArcherB = itArcherB;
	}
	public int getItCatapultB() {
		return itCatapultB;
	}
	public void setItCatapultB(int itCatapultB) {
		this.itCatapultB = itCatapultB;
	}
	public int getItWoodS() {
		return itWoodS;
	}
	public void setItWoodS(int itWoodS) {
		this.itWoodS = itWoodS;
	}
	public int getItStoneS() {
		return itStoneS;
	}
	public void setItStoneS(int itStoneS) {
		this.itStoneS = itStoneS;
	}
	public int getItIronS() {
		return itIronS;
	}
	public void setItIronS(int itIronS) {
		this.itIronS = itIronS;
	}
	public int getItCropS() {
		return itCropS;
	}
	public void setItCropS(int itCropS) {
		this.itCropS = itCropS;
	}
	public int getItInfantryS() {
		return itInfantryS;
	}
	public void setItInfantryS(int itInfantryS) {
		this.itInfantryS = itInfantryS;
	}
	public int getItCavalryS() {
		return itCavalryS;
	}
	public void setItCavalryS(int itCavalryS) {
		this.itCavalryS = itCavalryS;
	}
	public int getItArcherS() {
		return itArcherS;
	}
	public void setItArcherS(int itArcherS) {
		this.itArcherS = itArcherS;
	}
	public int getItCatapultS() {
		return itCatapultS;
	}
	public void setItCatapultS(int itCatapultS) {
		this.itCatapultS = itCatapultS;
	}
	public int getCopper() {
		return copper;
	}
	public void setCopper(int copper) {
		this.copper = copper;
	}
	public int getItCopperS() {
		return itCopperS;
	}
	public void setItCopperS(int itCopperS) {
		this.itCopperS = itCopperS;
	}
	
	/**
	 * obj must be non-null, since containsKey is called on it directly. Only crop, wood, iron,
	 * stone and prestige are read; hero, team, army, nowar, copper and all item fields are left at
	 * 0.
	 */
	public static RewardData fromSFSObject(ISFSObject obj){
		
		RewardData data = new RewardData();
		// Each key is checked first, so an absent key leaves the field at 0 instead of calling
		// getInt on it. For example, an object holding only crop 100 and stone 40 gives crop 100,
		// stone 40, and 0 for wood, iron and prestige.
		if(obj.containsKey("crop"))			data.setCrop(obj.getInt("crop"));
		if(obj.containsKey("wood"))			data.setWood(obj.getInt("wood"));
		if(obj.containsKey("iron"))			data.setIron(obj.getInt("iron"));
		if(obj.containsKey("stone"))		data.setStone(obj.getInt("stone"));
		if(obj.containsKey("prestige"))		data.setPrestige(obj.getInt("prestige"));
		return data;
		
	}
}
