/*
 * Holds the game's item tables, keyed by integer id, plus a list of buffs and the tech-center
 * entries. setBuffList sorts the buffs by ascending type before storing them. activeBuff and
 * getBufferData then scan that list in order, matching on type. setTechCenters stores its list and
 * regroups it by skill into techCenterMap through dispatchTechData. The map therefore reflects the
 * last list passed to either method, unless setTechCenterMap replaces it.
 */
package com.dalrolio.aoe.data.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemListInfo {
	private List<Map<String,Integer>> generalUpgradeList;
	private List<Integer> oases;
	private Map<Integer,ItemData> resources;
	private Map<Integer,ItemData> warehouses;
	private Map<Integer,ItemData> cityhalls;
	private Map<Integer,ItemData> stonemines;
	private Map<Integer,ItemData> croplands;
	private Map<Integer,ItemData> ironmines;
	private Map<Integer,ItemData> lumbermills;
	private Map<Integer,ItemData> barracks;
	private Map<Integer,ItemData> citywalls;
	private Map<Integer,ItemData> soldiers;
	private List<ItemData> techCenters;
	/**
	 * Created up front so dispatchTechData can put into it without a null check; passing null to
	 * setTechCenterMap would make the next dispatch throw.
	 */
	private Map<String,List<ItemData>> techCenterMap=new HashMap<String,List<ItemData>>();
	private List<BufferData> buffList;
	public List<BufferData> getBuffList() {
		return buffList;
	}
	public void setBuffList(List<BufferData> buffList) {
		// Sorts the caller's own list in place, so the caller sees the new order too; a null list
		// throws NullPointerException from Collections.sort.
		Collections.sort(buffList, new Comparator<BufferData>(){
            @Override
            public int compare(final BufferData object1, final BufferData object2) 
            {
                return (object1.getType()>object2.getType()?1:-1);
            }
        });
		this.buffList = buffList;
	}
	/**
	 * Activates every entry whose type matches, not just the first; buffList must have been set
	 * beforehand or the loop throws.
	 */
	public void activeBuff(int type,int countdownTime){
		for (BufferData buf : buffList) {
			if (buf.getType()==type) {
				buf.activeBuff(countdownTime);
			}
		}
	}
	
	/**
	 * Returns the first match in sorted list order, or null when no buff has that type, so callers
	 * must check for null.
	 */
	public BufferData getBufferData(int type){
		for (BufferData buf : buffList) {
			if (buf.getType()==type) {
			return buf;
			}
		}
		return null;
	}
	public List<Map<String,Integer>> getGeneralUpgradeList() {
		return generalUpgradeList;
	}
	public void setGeneralUpgradeList(List<Map<String,Integer>> generalUpgradeList) {
		this.generalUpgradeList = generalUpgradeList;
	}
	public List<Integer> getOases() {
		return oases;
	}
	public void setOases(List<Integer> oases) {
		this.oases = oases;
	}
	public Map<Integer,ItemData> getResources() {
		return resources;
	}
	public void setResources(Map<Integer,ItemData> resources) {
		this.resources = resources;
	}
	public Map<Integer,ItemData> getWarehouses() {
		return warehouses;
	}
	public void setWarehouses(Map<Integer,ItemData> warehouses) {
		this.warehouses = warehouses;
	}

	public Map<Integer,ItemData> getCityhalls() {
		return cityhalls;
	}
	public void setCityhalls(Map<Integer,ItemData> cityhalls) {
		this.cityhalls = cityhalls;
	}
	public Map<Integer,ItemData> getStonemines() {
		return stonemines;
	}
	public void setStonemines(Map<Integer,ItemData> stonemines) {
		this.stonemines = stonemines;
	}
	public Map<Integer,ItemData> getCroplands() {
		return croplands;
	}
	public void setCroplands(Map<Integer,ItemData> croplands) {
		this.croplands = croplands;
	}
	public Map<Integer,ItemData> getIronmines() {
		return ironmines;
	}
	public void setIronmines(Map<Integer,ItemData> ironmines) {
		this.ironmines = ironmines;
	}
	public Map<Integer,ItemData> getLumbermills() {
		return lumbermills;
	}
	public void setLumbermills(Map<Integer,ItemData> lumbermills) {
		this.lumbermills = lumbermills;
	}
	public Map<Integer,ItemData> getBarracks() {
		return barracks;
	}
	public void setBarracks(Map<Integer,ItemData> barracks) {
		this.barracks = barracks;
	}
	public Map<Integer,ItemData> getCitywalls() {
		return citywalls;
	}
	public void setCitywalls(Map<Integer,ItemData> citywalls) {
		this.citywalls = citywalls;
	}
	public Map<Integer,ItemData> getSoldiers() {
		return soldiers;
	}
	public void setSoldiers(Map<Integer,ItemData> soldiers) {
		this.soldiers = soldiers;
	}
	public List<ItemData> getTechCenters() {
		return techCenters;
	}
	/**
	 * Storing the list also rebuilds techCenterMap, so the grouped view stays in step with this
	 * list.
	 */
	public void setTechCenters(List<ItemData> techCenters) {
		this.techCenters = techCenters;
		this.dispatchTechData(techCenters);
	}
	public Map<String, List<ItemData>> getTechCenterMap() {
		return techCenterMap;
	}
	public void setTechCenterMap(Map<String, List<ItemData>> techCenterMap) {
		this.techCenterMap = techCenterMap;
	}
	
	/**
	 * Splits items into four lists by exact skill string; items with any other skill, or a null
	 * skill, are dropped because equals is called on the constant. For example, skills digging,
	 * planting, digging give "digging" two items, "planting" one, and empty lists for the other
	 * two keys.
	 */
	public void dispatchTechData(List<ItemData> techCenters){
		String wood_cutting="wood_cutting";
		String digging="digging";
		String smelting="smelting";
		String planting="planting";
		List<ItemData> woodCuts=new ArrayList<ItemData>();
		List<ItemData> digings=new ArrayList<ItemData>();
		List<ItemData> smeltings=new ArrayList<ItemData>();
		List<ItemData> plantings=new ArrayList<ItemData>();
		if (techCenters !=null && techCenters.size() >0) {
			for (ItemData item : techCenters) {
				if (wood_cutting.equals(item.getSkill())) {
					woodCuts.add(item);
				}else if (digging.equals(item.getSkill())) {
					digings.add(item);
				}else if (smelting.equals(item.getSkill())) {
					smeltings.add(item);
				}else if (planting.equals(item.getSkill())) {
					plantings.add(item);
				}
			}
		}
		// Each put replaces the previous list for that key, so even a null or empty input leaves
		// four empty lists; keys other than these four are left untouched.
		this.techCenterMap.put(wood_cutting, woodCuts);
		this.techCenterMap.put(digging, digings);
		this.techCenterMap.put(smelting, smeltings);
		this.techCenterMap.put(planting, plantings);
	}
	
}
