/*
 * Flattens a resource-field snapshot from an SFS object into a bean that holds every value as a
 * string. setGrowup reads per-hour output figures from top-level keys, and it reads current stock,
 * capacities and counters from the nested resource object. GrowupItemData later joins these
 * strings into display rows. Only setGrowup or the setters fill the fields; nothing else derives
 * them.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;

public class GrowupData implements Serializable{
	private static final long serialVersionUID = -8790517657609025292L;
	private String name;
	private String id; 				//资源场ID
	private String crop; 			//现有多少作物
	private String cropLandH;		//作物场产量每小时
	private String ironMineH;		//铁矿场产量  每小时
	private String iron;			//Iron 现有多少铁矿
	private String lumberMillH;		//木材场产量  每小时
	private String coin;
	private String money;
	private String moneyH;					
	private String stone;			//Stone 现有多少石材
	private String stoneMineH;		//石矿场产量  每小时
	private String wood;			//Wood 现有多少木材
	/**
	 * Filled from the resource object's free key; GrowupItemData shows it over maxPopulation as
	 * the people count.
	 */
	private String free;
	private String maxStore;		//仓库最大容量
	private String population;		//目前人口数量
	private String maxPopulation;	//人口最大容量
	private String populationH;     //人口场
	private String worker;
	/**
	 * A null param returns a bean with every field null; otherwise each value is read straight
	 * from the object with no presence check.
	 */
	public static GrowupData setGrowup(ISFSObject param) {
		GrowupData grow=new GrowupData();
		if(param != null){
			grow.setIronMineH(param.getInt("iron_mine").toString());
			// The same key names appear at both levels: the top-level money and population are
			// per-hour figures, while resource.money and resource.population are the current
			// amounts.
			grow.setMoneyH(param.getInt("money").toString());
			grow.setCropLandH(param.getInt("crop_land").toString());
			grow.setStoneMineH(param.getInt("stone_mine").toString());
			grow.setLumberMillH(param.getInt("lumber_mill").toString());
			grow.setPopulationH(param.getInt("population").toString());
			// Cast to SFSObject, so the nested value must be that concrete class.
			SFSObject res = (SFSObject) param.getSFSObject("resource");
			// Stock amounts arrive as doubles and are truncated toward zero by intValue, e.g.
			// 123.9 becomes "123"; capacities and counters arrive as ints and keep their exact
			// value.
			grow.setCrop(String.valueOf(res.getDouble("crop").intValue()));
			grow.setId(res.getInt("id").toString());
			grow.setFree(res.getInt("free").toString());
			grow.setMaxPopulation(res.getInt("max_population").toString());
			grow.setCoin(res.getInt("coin").toString());
			grow.setStone(String.valueOf(res.getDouble("stone").intValue()));
			grow.setMaxStore(res.getInt("max_store").toString());
			grow.setPopulation(String.valueOf(res.getDouble("population").intValue()));
			grow.setWood(String.valueOf(res.getDouble("wood").intValue()));
			// name is the only value stored without conversion.
			grow.setName(res.getUtfString("name"));
			grow.setIron(String.valueOf(res.getDouble("iron").intValue()));
			grow.setMoney(res.getInt("money").toString());
			grow.setWorker(res.getInt("worker").toString());
		}
		// The bean is returned even when nothing was set, so this method never gives callers null.
		return grow;
	}
	public String getIronMineH() {
		return ironMineH;
	}
	public void setIronMineH(String ironMineH) {
		this.ironMineH = ironMineH;
	}
	public String getMoneyH() {
		return moneyH;
	}
	public void setMoneyH(String moneyH) {
		this.moneyH = moneyH;
	}
	public String getCropLandH() {
		return cropLandH;
	}
	public void setCropLandH(String cropLandH) {
		this.cropLandH = cropLandH;
	}
	public String getStoneMineH() {
		return stoneMineH;
	}
	public void setStoneMineH(String stoneMineH) {
		this.stoneMineH = stoneMineH;
	}
	public String getLumberMillH() {
		return lumberMillH;
	}
	public void setLumberMillH(String lumberMillH) {
		this.lumberMillH = lumberMillH;
	}
	public String getPopulationH() {
		return populationH;
	}
	public void setPopulationH(String populationH) {
		this.populationH = populationH;
	}
	public String getCrop() {
		return crop;
	}
	public void setCrop(String crop) {
		this.crop = crop;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFree() {
		return free;
	}
	public void setFree(String free) {
		this.free = free;
	}
	public String getMaxPopulation() {
		return maxPopulation;
	}
	public void setMaxPopulation(String maxPopulation) {
		this.maxPopulation = maxPopulation;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getStone() {
		return stone;
	}
	public void setStone(String stone) {
		this.stone = stone;
	}
	public String getMaxStore() {
		return maxStore;
	}
	public void setMaxStore(String maxStore) {
		this.maxStore = maxStore;
	}
	public String getPopulation() {
		return population;
	}
	public void setPopulation(String population) {
		this.population = population;
	}
	public String getWood() {
		return wood;
	}
	public void setWood(String wood) {
		this.wood = wood;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIron() {
		return iron;
	}
	public void setIron(String iron) {
		this.iron = iron;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getWorker() {
		return worker;
	}
	public void setWorker(String worker) {
		this.worker = worker;
	}

}
