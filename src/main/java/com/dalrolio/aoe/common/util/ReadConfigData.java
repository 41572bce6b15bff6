/*
 * Loads the game's building, troop, oasis, general-upgrade and buff tables from a SmartFox object
 * into the shared AppData item list, then writes them out under the file name base.xml. readConfig
 * pulls one SFSArray per section, using the section keys defined in ReadXmlUtil, and gives each
 * array to a reader that turns its entries into ItemData, BufferData, integers or small maps. Each
 * reader replaces the matching collection on AppData.getInstance().getItemList().
 * ReadXmlUtil.readXml later opens a file of the same name to rebuild those collections.
 */
package com.dalrolio.aoe.common.util;

import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.BufferData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadConfigData {
	/**
	 * Attribute keys looked up in each config entry; CL_TIME and CL_BUFF_TIME hold the same string
	 * "time", so buildings and buffs share that key name.
	 */
	public final static String CL_ID = "id";
	public final static String CL_WOOD = "wood";
	public final static String CL_STONE = "stone";
	public final static String CL_CROP = "crop";
	public final static String CL_IRON = "iron";
	public final static String CL_LEVEL = "level";
	public final static String CL_DISCOUNT = "discount";
	public final static String CL_CAPACITY = "capacity";
	public final static String CL_PRESTIGE = "prestige";
	public final static String CL_SPEED = "speed";
	public final static String CL_PERSON = "person";
	public final static String CL_DEFENCE = "defence";
	public final static String CL_HEAL = "heal";
	public final static String CL_RATE = "rate";
	public final static String CL_OASIS = "oasis";
	public final static String CL_FORT = "fort";
	public final static String CL_TIME = "time";
	public final static String CL_MONEY = "money";
	public final static String CL_SKILL = "skill";
	public final static String CL_INCREASE = "increase";
	public final static String CL_ATTACK = "attack";
	public final static String CL_HEALTH = "health";
	public final static String CL_BUFF_TYPE = "type";
	public final static String CL_BUFF_PRICE = "price";
	public final static String CL_BUFF_CONTENT_CN = "content_cn";
	public final static String CL_BUFF_CONTENT_EN = "content_en";
	public final static String CL_BUFF_TIME = "time";
	public final static String CL_BUFF_DATA = "data";
	public final static String CL_CROP_CST = "crop_consumption";
	/**
	 * The tables are loaded into AppData before WriteXmlFile.Write is called with "base.xml", the
	 * name ReadXmlUtil.readXml opens when it reads them back.
	 */
	public static void readData(ISFSObject xmlParam){
		readConfig(xmlParam);
		WriteXmlFile.Write("base.xml");
	}
	/**
	 * Each section replaces its whole collection on the item list, so a second call drops the
	 * entries from the first one. Only the general upgrade section is checked with containsKey;
	 * every other section key is read without a check.
	 */
	public static void readConfig(ISFSObject xmlParam){
		SFSArray cropAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.CROPLAND);
		Map<Integer,ItemData> cropMap = readResConfig(cropAry);
		AppData.getInstance().getItemList().setCroplands(cropMap);
		
		SFSArray lumberAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.LUMBERMILL);
		Map<Integer,ItemData> lumberMap = readResConfig(lumberAry);
		AppData.getInstance().getItemList().setLumbermills(lumberMap);
		
		SFSArray ironAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.IRONMINE);
		Map<Integer,ItemData> ironMap = readResConfig(ironAry);
		AppData.getInstance().getItemList().setIronmines(ironMap);
		
		SFSArray stoneAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.STONEMINE);
		Map<Integer,ItemData> stoneMap = readResConfig(stoneAry);
		AppData.getInstance().getItemList().setStonemines(stoneMap);
		
		SFSArray warehouseAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.WAREHOUSE);
		readWarehouseConfig(warehouseAry);
		
		SFSArray barracksAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.BARRACK);
		readBarracksConfig(barracksAry);
		
		SFSArray techAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.TECHCENTER);
		readTechConfig(techAry);
		
		SFSArray cityHallAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.CTIYHALL);
		readCityHallConfig(cityHallAry);
		
		SFSArray cityWallAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.CITYWALL);
		readCtiyWallConfig(cityWallAry);
		
		SFSArray troopsAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.SOLDIER);
		readTROOPSConfig(troopsAry);
		
		SFSArray oasesAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.OASES);
		readOasesConfig(oasesAry);
		
		// When general_upgrade is absent, the general upgrade list already on the item list is
		// kept unchanged.
		if( xmlParam.containsKey(ReadXmlUtil.GENERAL_UPGRADE) ){
			SFSArray generalUpgradeList = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.GENERAL_UPGRADE);
			readGeneralUpgradeConfig(generalUpgradeList);
		}
		SFSArray buffAry = (SFSArray)xmlParam.getSFSArray(ReadXmlUtil.BUFF);
		readBufferConfig(buffAry);
	}
	
	/**
	 * Entries are keyed by level, so two entries with the same level leave only the later one; for
	 * example, levels 1, 2, 2 give a map of two entries. Warehouses read prestige and capacity on
	 * top of the shared cost fields.
	 */
	private static void readWarehouseConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setPrestige(config.getInt(CL_PRESTIGE));
			item.setCapacity(config.getInt(CL_CAPACITY));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			
			map.put(item.getLevel(), item);
		}
		AppData.getInstance().getItemList().setWarehouses(map);
	}
	
	/**
	 * Same cost fields as the warehouse reader, but city halls read rate instead of prestige,
	 * along with capacity.
	 */
	private static void readCityHallConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setRate(config.getInt(CL_RATE));
			item.setCapacity(config.getInt(CL_CAPACITY));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			
			map.put(item.getLevel(), item);
		}
		AppData.getInstance().getItemList().setCityhalls(map);
	}
	
	/**
	 * Shared by the four resource buildings (cropland, lumber mill, iron mine, stone mine), so it
	 * returns the map and the caller picks the setter. Each entry carries cost fields plus a rate,
	 * keyed by level.
	 */
	private static Map<Integer, ItemData> readResConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			item.setRate(config.getInt(CL_RATE));
			
			map.put(item.getLevel(), item);
		}
		
		return map;
	}
	
	/**
	 * Troops are read without a level field and keyed by id instead, so entries with equal ids
	 * replace one another.
	 */
	private static void readTROOPSConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			// This id is overwritten below, so the stored id and the map key are both one less
			// than the config value; for example, id 3 is stored under key 2.
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setCropCst(config.getInt(CL_CROP_CST));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			item.setHealth(config.getInt(CL_HEALTH));
			item.setDefense(config.getInt(CL_DEFENCE));
			item.setAttack(config.getInt(CL_ATTACK));
			
			// soldiers are keyed by a zero-based id
			item.setId(config.getInt(CL_ID)-1);
			map.put(item.getId(), item);
		}
		AppData.getInstance().getItemList().setSoldiers(map);
	}
	
	/**
	 * Barracks add discount, capacity and prestige to the cost fields and are keyed by level like
	 * the other buildings.
	 */
	private static void readBarracksConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setPrestige(config.getInt(CL_PRESTIGE));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			item.setDiscount(config.getInt(CL_DISCOUNT));
			item.setCapacity(config.getInt(CL_CAPACITY));
			
			map.put(item.getLevel(), item);
		}
		AppData.getInstance().getItemList().setBarracks(map);
		
	}
	
	/**
	 * Tech centers go into a list in array order, not a map, so duplicate levels are all kept.
	 * skill is read as a string, and there are no wood, stone, crop or iron costs, only money.
	 */
	private static void readTechConfig(SFSArray ary){
		List<ItemData> techCenters = new ArrayList<ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setMoney(config.getInt(CL_MONEY));
			item.setSkill(config.getUtfString(CL_SKILL));
			item.setIncrease(config.getInt(CL_INCREASE));
			item.setPrestige(config.getInt(CL_PRESTIGE));
			
			techCenters.add(item);
		}
		AppData.getInstance().getItemList().setTechCenters(techCenters);
	}
	
	private static void readCtiyWallConfig(SFSArray ary){
		Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
		for(int i=0; i<ary.size(); i++){
			ItemData item = new ItemData();
			SFSObject config = (SFSObject)ary.getSFSObject(i);
			
			item.setId(config.getInt(CL_ID));
			item.setCrop(config.getInt(CL_CROP));
			item.setStone(config.getInt(CL_STONE));
			item.setLevel(config.getInt(CL_LEVEL));
			item.setTime(config.getInt(CL_TIME));
			item.setWood(config.getInt(CL_WOOD));
			item.setPerson(config.getInt(CL_PERSON));
			item.setIntiron(config.getInt(CL_IRON));
			item.setHeal(config.getInt(CL_HEAL));
			item.setDefense(config.getInt(CL_DEFENCE));
			
			map.put(item.getLevel(), item);
		}
		AppData.getInstance().getItemList().setCitywalls(map);
	}
	
	/**
	 * Only each entry's rate is kept, so an oasis is identified by its position in the list: the
	 * first entry's rate is at index 0.
	 */
	private static void readOasesConfig(SFSArray ary){
		List<Integer> list = new ArrayList<Integer>();
		int size = ary.size();
		for(int i = 0; i < size; ++i){
			SFSObject obj = (SFSObject)ary.getSFSObject(i);
			int rate = obj.getInt(CL_RATE);
			list.add(rate);
		}
		AppData.getInstance().getItemList().setOases(list);
	}
	
	/**
	 * Each entry becomes its own map with exactly two keys, "oasis" and "fort", and the maps keep
	 * the array order.
	 */
	private static void readGeneralUpgradeConfig(SFSArray ary){
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		int size = ary.size();
		for(int i = 0; i < size; ++i){
			ISFSObject obj = ary.getSFSObject(i);
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put(CL_OASIS, obj.getInt(CL_OASIS));
			map.put(CL_FORT, obj.getInt(CL_FORT));
			
			list.add(map);
		}
		AppData.getInstance().getItemList().setGeneralUpgradeList(list);
	}
	
	/**
	 * Buffs keep array order, and both text fields are read as strings.
	 */
	private static void readBufferConfig(SFSArray ary){
		List<BufferData> list = new ArrayList<BufferData>();
		for(int i = 0; i < ary.size(); ++i){
			BufferData data = new BufferData();
			ISFSObject obj = ary.getSFSObject(i);
			data.setType(obj.getInt(CL_BUFF_TYPE));
			data.setPrice(obj.getInt(CL_BUFF_PRICE));
			data.setContentCn(obj.getUtfString(CL_BUFF_CONTENT_CN));
			data.setContentEn(obj.getUtfString(CL_BUFF_CONTENT_EN));
			data.setTime(obj.getInt(CL_BUFF_TIME));
			data.setData(obj.getInt(CL_BUFF_DATA));
			
			list.add(data);
		}
		
		AppData.getInstance().getItemList().setBuffList(list);
	}
}
