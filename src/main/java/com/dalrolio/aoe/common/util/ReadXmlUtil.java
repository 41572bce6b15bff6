/*
 * Rebuilds the AppData item list from the base.xml file in the app's private storage, the file
 * name ReadConfigData passes to WriteXmlFile. readXml walks the document with an XmlPullParser: on
 * a start tag it parses that element's attributes into a holder variable, and on the matching end
 * tag it files the holder under the collection for that tag name. setItem, setOasesList,
 * readGeneralUpgradeConfig and readBuff each parse one element kind. The sorted-array lookups in
 * checkAllTags and checkTagName choose which parser runs and which cost attributes are read.
 */
package com.dalrolio.aoe.common.util;

import android.util.Log;

import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.xml.BufferData;
import com.dalrolio.aoe.data.xml.ItemData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ReadXmlUtil {
	public static final String CROPLAND = "crop_land";
	public static final String LUMBERMILL = "lumber_mill";
	public static final String IRONMINE = "iron_mine";
	public static final String STONEMINE = "stone_mine";
	public static final String WAREHOUSE = "warehouse";
	public static final String BARRACK = "barracks";
	public static final String TECHCENTER = "tech_center";
	public static final String CTIYHALL = "main_building";
	public static final String CITYWALL = "citywall";
	public static final String SOLDIER = "troops";
	public static final String OASES = "oases";
	public static final String GENERAL_UPGRADE = "general_upgrade";
	public static final String BUFF = "buff";
	/**
	 * Returns true once every collection has been set on AppData, and false when the parser or the
	 * file stream throws. The setters run only after the whole document is read, so a failed read
	 * leaves the item list untouched.
	 */
	public static Boolean readXml() {
		XmlPullParser mXpParser;
		// Holders for the last parsed element, carried from its start tag to its end tag; an
		// element must close before another element of a tracked kind opens, or the wrong holder
		// is filed.
		ItemData item = new ItemData();
		BufferData buff = new BufferData();
		int rate = 0;
		Map<String, Integer> resMap = new HashMap<String, Integer>();
		Map<Integer, ItemData> warehouses = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> cityhalls = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> stonemines = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> croplands = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> ironmines = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> lumbermills = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> barracks = new HashMap<Integer, ItemData>();
		
		Map<Integer, ItemData> citywalls = new HashMap<Integer, ItemData>();
		Map<Integer, ItemData> soldiers = new HashMap<Integer, ItemData>();
		
		List<ItemData> techCenter = new ArrayList<ItemData>();		
		List<Integer> oaseslist = new ArrayList<Integer>(); 
		List<BufferData> buffList = new ArrayList<BufferData>();
		List<Map<String, Integer>> guList = new ArrayList<Map<String, Integer>>();
		try {
			InputStream is = GameContext.getActivityInstance()
				.openFileInput("base.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			mXpParser = factory.newPullParser();
			mXpParser.setInput(is, "utf-8");

			int eventType = 0;
			// The first next() moves past START_DOCUMENT to the first real event.
			eventType = mXpParser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String strNode = mXpParser.getName();
					// Building and troop tags share setItem; oases, general upgrade and buff each
					// have their own parser and holder. Tags matching none of these are ignored.
					if (checkAllTags(strNode, ALLTAGS) >= 0) {
						item = setItem(strNode, mXpParser);
					} else if (OASES.equals(strNode)) {
						rate = setOasesList(strNode, mXpParser);
					} else if (GENERAL_UPGRADE.equals(strNode)) {
						resMap = readGeneralUpgradeConfig(strNode, mXpParser);
					} else if(BUFF.equals(strNode)){
						buff = readBuff(strNode, mXpParser);
					}
					break;
				// A self-closing element such as <warehouse .../> still produces an END_TAG event,
				// so filing on the end tag handles both written forms.
				case XmlPullParser.END_TAG:
					strNode = mXpParser.getName();
					if (WAREHOUSE.equals(strNode)) {
						warehouses.put(item.getLevel(), item);
					} else if (STONEMINE.equals(strNode)) {
						stonemines.put(item.getLevel(), item);
					} else if (CROPLAND.equals(strNode)) {
						croplands.put(item.getLevel(), item);
					} else if (IRONMINE.equals(strNode)) {
						ironmines.put(item.getLevel(), item);
					} else if (LUMBERMILL.equals(strNode)) {
						lumbermills.put(item.getLevel(), item);
					} else if (BARRACK.equals(strNode)) {
						barracks.put(item.getLevel(), item);
					} else if (CITYWALL.equals(strNode)) {
						citywalls.put(item.getLevel(), item);
					} else if (SOLDIER.equals(strNode)) {
						// Soldiers are keyed by the id as it appears in the file; every other map
						// here is keyed by level.
						soldiers.put(item.getId(), item);
					} else if (CTIYHALL.equals(strNode)) {
						cityhalls.put(item.getLevel(), item);
					} else if (OASES.equals(strNode)) {
						oaseslist.add(rate);
					} else if (GENERAL_UPGRADE.equals(strNode)) {
						guList.add(resMap);
					} else if (TECHCENTER.equals(strNode)) {
						techCenter.add(item);
					} else if (BUFF.equals(strNode)) {
						buffList.add(buff);
					}
					break;
				}
				eventType = mXpParser.next();
			}

			AppData.getInstance().getItemList().setWarehouses(warehouses);
			AppData.getInstance().getItemList().setCityhalls(cityhalls);
			AppData.getInstance().getItemList().setStonemines(stonemines);
			AppData.getInstance().getItemList().setCroplands(croplands);
			AppData.getInstance().getItemList().setIronmines(ironmines);
			AppData.getInstance().getItemList().setLumbermills(lumbermills);
			AppData.getInstance().getItemList().setBarracks(barracks);
			AppData.getInstance().getItemList().setCitywalls(citywalls);
			AppData.getInstance().getItemList().setSoldiers(soldiers);
			AppData.getInstance().getItemList().setOases(oaseslist);
			AppData.getInstance().getItemList().setGeneralUpgradeList(guList);
			AppData.getInstance().getItemList().setTechCenters(techCenter);
			AppData.getInstance().getItemList().setBuffList(buffList);
			
		} catch (XmlPullParserException e) {
			Log.d("XML", "XmlPullParserException");
			return false;
		} catch (IOException e) {
			Log.d("XML", "IOException");
			return false;
		}

		return true;
	}

	/**
	 * Builds one ItemData from the current start tag's attributes. The id is read for every tag,
	 * and the cost attributes only for tags found in TAGNAMES. The branches below then add the
	 * fields of each kind, mirroring what the matching reader in ReadConfigData takes from an
	 * SFSObject.
	 */
	private static ItemData setItem(String tagNam, XmlPullParser mXpParser) {
		ItemData item = new ItemData();
		item.setId(Integer.parseInt(mXpParser.getAttributeValue(null, "id")));
		// TAGNAMES leaves out tech_center, so tech centers skip the crop, stone, wood, person and
		// iron costs and read level and time in their own branch.
		if (checkTagName(tagNam) >= 0) {
			item.setCrop(Integer.parseInt(mXpParser.getAttributeValue(null,
					"crop")));
			item.setStone(Integer.parseInt(mXpParser.getAttributeValue(null,
					"stone")));
			item.setLevel(Integer.parseInt(mXpParser.getAttributeValue(null,
					"level")));
			item.setTime(Integer.parseInt(mXpParser.getAttributeValue(null,
					"time")));
			item.setWood(Integer.parseInt(mXpParser.getAttributeValue(null,
					"wood")));
			item.setPerson(Integer.parseInt(mXpParser.getAttributeValue(null,
					"person")));
			item.setIntiron(Integer.parseInt(mXpParser.getAttributeValue(null,
					"iron")));
		}

		if (WAREHOUSE.equals(tagNam)) {
			item.setCapacity(Integer.parseInt(mXpParser.getAttributeValue(null,
					"capacity")));
			item.setPrestige(Integer.parseInt(mXpParser.getAttributeValue(null,
					"prestige")));
		} else if(CTIYHALL.equals(tagNam)){
			item.setRate(Integer.parseInt(mXpParser.getAttributeValue(null, "rate")));
			item.setCapacity(Integer.parseInt(mXpParser.getAttributeValue(null, "capacity")));
		}else if (BARRACK.equals(tagNam)) {
			item.setPrestige(Integer.parseInt(mXpParser.getAttributeValue(null,
					"prestige")));
			item.setDiscount(Integer.parseInt(mXpParser.getAttributeValue(null,
					"discount")));
			item.setCapacity(Integer.parseInt(mXpParser.getAttributeValue(null,
					"capacity")));
		} else if (CITYWALL.equals(tagNam)) {
			item.setHeal(Integer.parseInt(mXpParser.getAttributeValue(null,
					"heal")));
			item.setDefense(Integer.parseInt(mXpParser.getAttributeValue(null,
					"defence")));
		} else if (CROPLAND.equals(tagNam)) {
			item.setRate(Integer.parseInt(mXpParser.getAttributeValue(null,
					"rate")));
		} else if (STONEMINE.equals(tagNam)) {
			item.setRate(Integer.parseInt(mXpParser.getAttributeValue(null,
					"rate")));
		} else if (IRONMINE.equals(tagNam)) {
			item.setRate(Integer.parseInt(mXpParser.getAttributeValue(null,
					"rate")));
		} else if (LUMBERMILL.equals(tagNam)) {
			item.setRate(Integer.parseInt(mXpParser.getAttributeValue(null,
					"rate")));
		} else if (SOLDIER.equals(tagNam)) {
			item.setCropCst(Integer.parseInt(mXpParser.getAttributeValue(null,
					"crop_consumption")));
			item.setHealth(Integer.parseInt(mXpParser.getAttributeValue(null,
					"health")));
			item.setDefense(Integer.parseInt(mXpParser.getAttributeValue(null,
					"defence")));
			item.setAttack(Integer.parseInt(mXpParser.getAttributeValue(null,
					"attack")));
		} else if (TECHCENTER.equals(tagNam)) {
			item.setLevel(Integer.parseInt(mXpParser.getAttributeValue(null,
					"level")));
			item.setTime(Integer.parseInt(mXpParser.getAttributeValue(null,
					"time")));
			item.setMoney(Integer.parseInt(mXpParser.getAttributeValue(null,
					"money")));
			item.setSkill(mXpParser.getAttributeValue(null,
					"skill"));
			item.setPrestige(Integer.parseInt(mXpParser.getAttributeValue(null,
					"prestige")));
			item.setIncrease(Integer.parseInt(mXpParser.getAttributeValue(null,
			"increase")));
		}

		return item;
	}
	
	/**
	 * Only the rate attribute is read; readXml appends it to the oasis list when the oases tag
	 * ends.
	 */
	private static int setOasesList(String tagNam, XmlPullParser mXpParser) {
		int rate = Integer.parseInt(mXpParser.getAttributeValue(null, "rate"));
		return rate;
	}
	
	/**
	 * Gives the map the same two keys, "oasis" and "fort", that ReadConfigData uses for this
	 * section.
	 */
	private static Map<String, Integer> readGeneralUpgradeConfig(String tagName, XmlPullParser mXpParser){
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("oasis", Integer.parseInt(mXpParser.getAttributeValue(null,	"oasis")));
		map.put("fort", Integer.parseInt(mXpParser.getAttributeValue(null, "fort")));
		
		return map;
	}
	
	/**
	 * Both text attributes are kept as raw strings without parsing, and the numeric ones go
	 * through Integer.parseInt.
	 */
	private static BufferData readBuff(String tagName, XmlPullParser mXpParser){
		BufferData data = new BufferData();
		data.setType(Integer.parseInt(mXpParser.getAttributeValue(null, "type")));
		data.setPrice(Integer.parseInt(mXpParser.getAttributeValue(null, "price")));
		data.setContentCn(mXpParser.getAttributeValue(null, "content_cn"));
		data.setContentEn(mXpParser.getAttributeValue(null, "content_en"));
		data.setTime(Integer.parseInt(mXpParser.getAttributeValue(null, "time")));
		data.setData(Integer.parseInt(mXpParser.getAttributeValue(null, "data")));
		
		return data;
	}

	/**
	 * ALLTAGS holds the tags parsed by setItem. TAGNAMES is the same list without tech_center and
	 * holds the tags that carry the shared cost attributes.
	 */
	private static String[] ALLTAGS = { WAREHOUSE, STONEMINE, CROPLAND,IRONMINE, 
		LUMBERMILL, BARRACK, CITYWALL, SOLDIER, TECHCENTER, CTIYHALL};

	private static String[] TAGNAMES = { WAREHOUSE,STONEMINE, CROPLAND,
		IRONMINE, LUMBERMILL, BARRACK, CITYWALL, SOLDIER, CTIYHALL };

	/**
	 * Arrays.binarySearch needs a sorted array, so TAGNAMES is sorted in place before each search.
	 * A result of 0 or more means the tag is present; a negative one means it is absent.
	 */
	private static int checkTagName(String skey) {
		Arrays.sort(TAGNAMES);
		int i = Arrays.binarySearch(TAGNAMES, skey);
		return i;
	}

	/**
	 * Sorts the array passed in and then searches it, so ALLTAGS itself is reordered. Only the
	 * sign of the result is used, so that order does not matter to callers.
	 */
	private static int checkAllTags(String skey, String[] s) {
		Arrays.sort(s);
		int i = Arrays.binarySearch(s, skey);
		return i;
	}
}
