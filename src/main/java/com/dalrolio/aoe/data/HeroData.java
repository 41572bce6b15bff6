/*
 * Holds one hero's stats and turns SmartFox arrays of hero objects into HeroData lists. The static
 * methods share the hero list kept in the AppData singleton: updateFightHero and updateHeroList
 * change matching entries in that list and then store it back. setHeroList and fromSFSArray each
 * build a new list from server objects. Both map the server's troop_type to trooptype by lowering
 * positive values by one. The add_* bonus values also get a display string from
 * FormulaUtil.addVlue, which setHeroList and updateHeroList compute but fromSFSArray does not.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.FormulaUtil;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeroData implements Serializable{
	private static final long serialVersionUID = -2597608241862687185L;

	private int heroId;
	private String name;
	private int headImgId;
	private int growth;
	private int star;
	private int addCav;
	/**
	 * Display text derived from addCav through FormulaUtil.addVlue; the parsers set it together
	 * with the raw value.
	 */
	private String addCavValue;
	private int addInf;
	private String addInfValue; 
	private int addCat;
	private String addCatValue;
	private int exp;
	private int nextExp;
	/**
	 * Stored one lower than the server's troop_type whenever that value is positive.
	 */
	private int trooptype;
	private int addArc;
	private String addArcValue;
	private int level;
	private String quality;
	/**
	 * Status code read by isIdle, isCityWall and getStatusString; 0 and 1 mark a hero that can
	 * take troops.
	 */
	private int status;
	private int time;
	private int troopcount;
	private int attack;
	private int defense;
	private int leadership;
	
	/**
	 * Each key is read only if present, so absent keys leave the Java defaults (0 or null). A null
	 * array gives an empty list.
	 */
	public static List<HeroData> setHeroList(SFSArray ary){
		List<HeroData> heroList=new ArrayList<HeroData>();
		if(ary!=null){
			for(int i=0;i<ary.size();i++){
				HeroData hero=new HeroData();
				SFSObject obj = (SFSObject) ary.getSFSObject(i);
				if(obj.containsKey("id")){
					hero.setHeroId(obj.getInt("id"));
				}
				if(obj.containsKey("growth")){
					hero.setGrowth(obj.getInt("growth"));
				}
				if(obj.containsKey("star")){
					hero.setStar(obj.getInt("star"));
				}
				if(obj.containsKey("add_cav")){
					hero.setAddCav(obj.getInt("add_cav"));
					hero.setAddCavValue(FormulaUtil.addVlue(hero.getAddCav()));
				}
				// The server's "type" key fills the head image id.
				if(obj.containsKey("type")){
					hero.setHeadImgId(obj.getInt("type"));
				}
				if(obj.containsKey("add_inf")){
					hero.setAddInf(obj.getInt("add_inf"));
					hero.setAddInfValue(FormulaUtil.addVlue(hero.getAddInf()));
				}
				if(obj.containsKey("experience")){
					hero.setExp(obj.getInt("experience"));
				}
				if(obj.containsKey("troop_type")){
					int trooptype =obj.getInt("troop_type");
					// Positive codes shift down by one, so troop_type 3 is stored as 2; 0 and
					// negative codes are kept as they are.
					if(trooptype>0){
						trooptype--;
					}
					hero.setTrooptype(trooptype);
				}
				if(obj.containsKey("add_arc")){
					hero.setAddArc(obj.getInt("add_arc"));
					hero.setAddArcValue(FormulaUtil.addVlue(hero.getAddArc()));
				}
				if(obj.containsKey("level")){
					hero.setLevel(obj.getInt("level"));				
				}
				if(obj.containsKey("attack")){
					hero.setAttack(obj.getInt("attack"));
				}
				if(obj.containsKey("defence")){
					hero.setDefense(obj.getInt("defence"));
				}
				if(obj.containsKey("name")){
					hero.setName(obj.getUtfString("name"));
				}
				if(obj.containsKey("add_cat")){
					hero.setAddCat(obj.getInt("add_cat"));
					hero.setAddCatValue(FormulaUtil.addVlue(hero.getAddCat()));
				}
				if(obj.containsKey("next")){
					hero.setNextExp(obj.getInt("next"));	
				}
				if(obj.containsKey("troop_num")){
					hero.setTroopcount(obj.getInt("troop_num"));
				}
				if(obj.containsKey("status")){
					hero.setStatus(obj.getInt("status"));
				}    
				if(obj.containsKey("leadership")){
					hero.setLeadership(obj.getInt("leadership"));
				}    
				
				heroList.add(hero);
			}
			return heroList;
		}else{
			return heroList;
		}
	}
	/**
	 * Zeroes troopcount on every stored hero whose id appears in the array; ids of 0 or below are
	 * skipped. The list is written back to AppData even when the array is null or empty.
	 */
	public static void updateFightHero(SFSArray ary){
		List<HeroData> heroList = AppData.getInstance().getHeroList();
		if(ary!=null&&ary.size()>0){
			for(int i=0;i<ary.size();i++){
				int heroId=ary.getInt(i);
				if(heroId>0){
					// There is no break, so duplicate ids in the stored list are all cleared.
					for(int j=0;j<heroList.size();j++){
						if(heroId==heroList.get(j).getHeroId()){
							heroList.get(j).setTroopcount(0);
						}
					}
				}
			}
		}
		AppData.getInstance().setHeroList(heroList);
	}
	/**
	 * Merges partial updates into the stored list by id. Only keys present in an update object
	 * overwrite fields, and an object whose id is absent or unknown matches no entry, so no hero
	 * is added.
	 */
	public static void updateHeroList(SFSArray ary){
		List<HeroData> heroList = AppData.getInstance().getHeroList();
		if(ary!=null){
			for(int i=0;i<ary.size();i++){
				HeroData data = null;
				// Scratch object that only carries the raw add_cav value while the stored entry's
				// display string is computed.
				HeroData hero=new HeroData();
				SFSObject obj = (SFSObject) ary.getSFSObject(i);
				for(int j=0;j<heroList.size();j++){
					// Every stored entry is checked against the object, so each entry with the
					// same id receives the update.
					if(obj.containsKey("id") && heroList.get(j).getHeroId()==obj.getInt("id")){
						if(obj.containsKey("growth")){
							heroList.get(j).setGrowth(obj.getInt("growth"));
						}
						if(obj.containsKey("star")){
							heroList.get(j).setStar(obj.getInt("star"));
						}
						if(obj.containsKey("add_cav")){
							hero.setAddCav(obj.getInt("add_cav"));
							heroList.get(j).setAddCavValue(FormulaUtil.addVlue((hero.getAddCav())));
						}
						if(obj.containsKey("type")){
							heroList.get(j).setHeadImgId(obj.getInt("type"));
						}
						if(obj.containsKey("add_inf")){
							heroList.get(j).setAddInf(obj.getInt("add_inf"));
							heroList.get(j).setAddInfValue(FormulaUtil.addVlue((heroList.get(j).getAddInf())));
						}
						if(obj.containsKey("experience")){
							heroList.get(j).setExp(obj.getInt("experience"));
						}
						if(obj.containsKey("troop_type")){
							int trooptype =obj.getInt("troop_type");
							data = heroList.get(j);
							if(trooptype>0){
								trooptype--;
							}
							data.setTrooptype(trooptype);
						}
						if(obj.containsKey("add_arc")){
							heroList.get(j).setAddArc(obj.getInt("add_arc"));
							heroList.get(j).setAddArcValue(FormulaUtil.addVlue((heroList.get(j).getAddArc())));
						}
						if(obj.containsKey("level")){
							heroList.get(j).setLevel(obj.getInt("level"));				
						}
						if(obj.containsKey("attack")){
							heroList.get(j).setAttack(obj.getInt("attack"));
						}
						if(obj.containsKey("defence")){
							heroList.get(j).setDefense(obj.getInt("defence"));
						}
						if(obj.containsKey("name")){
							heroList.get(j).setName(obj.getUtfString("name"));
						}
						if(obj.containsKey("add_cat")){
							heroList.get(j).setAddCat(obj.getInt("add_cat"));
							heroList.get(j).setAddCatValue(FormulaUtil.addVlue((heroList.get(j).getAddCat())));
						}
						if(obj.containsKey("next")){
							heroList.get(j).setNextExp(obj.getInt("next"));				
						}
						if(obj.containsKey("troop_num")){
							heroList.get(j).setTroopcount(obj.getInt("troop_num"));
						}
						if(obj.containsKey("status")){
							heroList.get(j).setStatus(obj.getInt("status"));
						}
						if(obj.containsKey("leadership")){
							heroList.get(j).setLeadership(obj.getInt("leadership"));
						}
					}
				}
			}
		}
		AppData.getInstance().setHeroList(heroList);
	}
	/**
	 * The result has one id per input object, in input order. It uses "id" when present and
	 * otherwise looks the hero up by "name" through AppData. When neither key is present the entry
	 * is -1.
	 */
	public static List<Integer> getHeroIdList(SFSArray ary){
		List<Integer> heroIdList = new ArrayList<>();
		if(ary!=null){
			for(int i=0;i<ary.size();i++){
				int heroId = -1;
				SFSObject obj = (SFSObject) ary.getSFSObject(i);	
				if(obj.containsKey("id")){
					heroId=(obj.getInt("id"));
				}else if(obj.containsKey("name")){
					String heroName = obj.getUtfString("name");
					heroId = AppData.getInstance().getHeroIdByName(heroName);
				}
				heroIdList.add(heroId);
			}
			return heroIdList;
		}else{
			return heroIdList;
		}
	}
	public int getNextExp() {
		return nextExp;
	}
	public void setNextExp(int nextExp) {
		this.nextExp = nextExp;
	}
	/**
	 * Turns the status code into display text through FormulaUtil.getHrStatusStr.
	 */
	public String getStatusString() {
		return FormulaUtil.getHrStatusStr((this.status));
	}

	/**
	 * 是否可出征 0空闲, 1城墙
	 */
	public boolean isTroopsAssignable(){
		// True exactly when isIdle or isCityWall is true.
		return this.status==0 || this.status==1;
	}

	public boolean isIdle() {
		return this.status==0;
	}

	public boolean isCityWall(){
		return this.status==1;
	}

	public int getAddCat() {
		return addCat;
	}
	public void setAddCat(int addCat) {
		this.addCat = addCat;
	}
	public String getAddCatValue() {
		return addCatValue;
	}
	public void setAddCatValue(String addCatValue) {
		this.addCatValue = addCatValue;
	}
	
	public String getAddCavValue() {
		return addCavValue;
	}
	public void setAddCavValue(String addCavValue) {
		this.addCavValue = addCavValue;
	}
	public String getAddInfValue() {
		return addInfValue;
	}
	public void setAddInfValue(String addInfValue) {
		this.addInfValue = addInfValue;
	}
	public String getAddArcValue() {
		return addArcValue;
	}
	public void setAddArcValue(String addArcValue) {
		this.addArcValue = addArcValue;
	}
	public int getHeroId() {
		return heroId;
	}
	public void setHeroId(int heroId) {
		this.heroId = heroId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getHeadImgId() {
		return headImgId;
	}
	public void setHeadImgId(int headId) {
		this.headImgId = headId;
	}
	public int getGrowth() {
		return growth;
	}
	public void setGrowth(int growth) {
		this.growth = growth;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public int getAddCav() {
		return addCav;
	}
	public void setAddCav(int addCav) {
		this.addCav = addCav;
	}
	public int getAddInf() {
		return addInf;
	}
	public void setAddInf(int addInf) {
		this.addInf = addInf;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getTrooptype() {
		return trooptype;
	}
	public void setTrooptype(int trooptype) {
		this.trooptype = trooptype;
	}
	public int getAddArc() {
		return addArc;
	}
	public void setAddArc(int addArc) {
		this.addArc = addArc;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getTroopcount() {
		return troopcount;
	}
	public void setTroopcount(int troopcount) {
		this.troopcount = troopcount;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getLeadership() {
		return leadership;
	}

	public void setLeadership(int leadership) {
		this.leadership = leadership;
	}

	/**
	 * Always returns four entries in this order: addInfValue, addArcValue, addCavValue,
	 * addCatValue. An entry is null if its value was never set, which is the case after
	 * fromSFSArray.
	 */
	public String[] getTroopLevelString() {
		return new String[]{addInfValue,addArcValue,addCavValue,addCatValue};
	}

	/**
	 * Prefixes the level, so level 5 gives "Lv.5".
	 */
	public String getLevelString() {
		return "Lv."+level;
	}

	/**
	 * Unlike setHeroList, it calls every getter without a containsKey check, so each object is
	 * expected to carry all of these keys. It reads neither "type" nor "next" and computes none of
	 * the display strings.
	 */
	public static List<HeroData> fromSFSArray(ISFSArray array){
		List<HeroData> list = new ArrayList<>();

		int size = array.size();
		for (int i = 0; i < size; i++) {
			HeroData data = new HeroData();
			ISFSObject obj = array.getSFSObject(i);
			data.setLeadership(obj.getInt("leadership"));
			data.setTroopcount(obj.getInt("troop_num"));
			data.setStatus(obj.getInt("status"));
			data.setGrowth(obj.getInt("growth"));
			data.setAddCat(obj.getInt("add_cat"));
			data.setAttack(obj.getInt("attack"));
			data.setDefense(obj.getInt("defence"));
			data.setName(obj.getUtfString("name"));
			data.setHeroId(obj.getInt("id"));
			data.setExp(obj.getInt("experience"));
			data.setLevel(obj.getInt("level"));
			data.setStar(obj.getInt("star"));
			data.setAddInf(obj.getInt("add_inf"));
			int trooptype = obj.getInt("troop_type");
			// Same shift as in setHeroList: a troop_type of 1 becomes 0, and 0 stays 0.
			data.setTrooptype(trooptype > 0 ? trooptype - 1 : trooptype);
			data.setAddCav(obj.getInt("add_cav"));
			data.setAddArc(obj.getInt("add_arc"));
			list.add(data);
		}
		return list;
	}

}
