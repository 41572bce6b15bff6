/*
 * Bundles several per-resource lookup tables, each mapping a String key to an Integer, plus a
 * soldier-count table with untyped keys and values. The object only stores references: setters
 * keep the given map and getters return that same map. Changes made through either side are
 * therefore seen by every holder, and each map is null until its setter runs.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.Map;

public class ResourceData implements Serializable {


	private static final long serialVersionUID = -1672862233772825794L;
	
	private Map<String,Integer> cropMap;
	private Map<String,Integer> woodMap;
	private Map<String,Integer> stoneMap;
	private Map<String,Integer> ironMap;
	private Map<String,Integer> pointsMap;
	private Map<String,Integer> populationMap;
	private Map<String,Integer> coinMap;
	/**
	 * Typed Object to Object, so callers must cast keys and values themselves.
	 */
	private Map<Object,Object> soldierCountMap;
	
	public Map<Object,Object> getSoldierCountMap() {
		return soldierCountMap;
	}
	public void setSoldierCountMap(Map<Object,Object> soldierCountMap) {
		this.soldierCountMap = soldierCountMap;
	}
	public Map<String, Integer> getCropMap() {
		return cropMap;
	}
	public void setCropMap(Map<String, Integer> cropMap) {
		this.cropMap = cropMap;
	}
	public Map<String, Integer> getWoodMap() {
		return woodMap;
	}
	public void setWoodMap(Map<String, Integer> woodMap) {
		this.woodMap = woodMap;
	}
	public Map<String, Integer> getStoneMap() {
		return stoneMap;
	}
	public void setStoneMap(Map<String, Integer> stoneMap) {
		this.stoneMap = stoneMap;
	}
	public Map<String, Integer> getIronMap() {
		return ironMap;
	}
	public void setIronMap(Map<String, Integer> ironMap) {
		this.ironMap = ironMap;
	}
	public Map<String, Integer> getPointsMap() {
		return pointsMap;
	}
	public void setPointsMap(Map<String, Integer> pointsMap) {
		this.pointsMap = pointsMap;
	}
	public Map<String, Integer> getPopulationMap() {
		return populationMap;
	}
	public void setPopulationMap(Map<String, Integer> populationMap) {
		this.populationMap = populationMap;
	}
	public Map<String, Integer> getCoinMap() {
		return coinMap;
	}
	public void setCoinMap(Map<String, Integer> coinMap) {
		this.coinMap = coinMap;
	}
	
	
}
