/*
 * Turns an SFS array of per-hero fight reward records into a list of beans holding a name, the
 * experience gained, a head image id and the level before and after; isLevelUp compares the two
 * levels.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FightUpgradeData implements Serializable{
	private static final long serialVersionUID = 5186477513472487138L;
	private String heroName;
	private int rewardExp;
	private int headImgId;
	private int level;
	private int upgradeLevel;
	/**
	 * Reads the elements in array order and maps the keys name, exp, type, l1 and l2 onto the
	 * fields; a null array gives an empty, modifiable list rather than null.
	 */
	public static List<FightUpgradeData> setFgUpList(SFSArray ary){		
		List<FightUpgradeData> list=new ArrayList<FightUpgradeData>();
		if(ary!=null){
			for(int i=0;i<ary.size();i++){
				FightUpgradeData up=new FightUpgradeData();
				SFSObject obj = (SFSObject) ary.getSFSObject(i);	
				up.setHeroName(obj.getUtfString("name"));
				up.setRewardExp(obj.getInt("exp"));
				up.setHeadImgId(obj.getInt("type"));
				up.setLevel(obj.getInt("l1"));
				// l2 is optional: when it is absent upgradeLevel stays 0, so isLevelUp is false
				// for any level of 0 or more.
				if(obj.containsKey("l2")){
					up.setUpgradeLevel(obj.getInt("l2"));					
				}
				list.add(up);
			}
			return list;
		}
		else{
			return list;
		}
	}
	public int getUpgradeLevel() {
		return upgradeLevel;
	}
	public void setUpgradeLevel(int upgradeLevel) {
		this.upgradeLevel = upgradeLevel;
	}
	public int getRewardExp() {
		return rewardExp;
	}

	public void setRewardExp(int exp) {
		this.rewardExp = exp;
	}

	public String getHeroName() {
		return heroName;
	}

	public void setHeroName(String heroName) {
		this.heroName = heroName;
	}

	public int getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(int headId) {
		this.headImgId = headId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	/**
	 * True only when the later level is higher, e.g. l1 = 3 and l2 = 4 gives true, while equal
	 * levels give false.
	 */
	public boolean isLevelUp() {
		return upgradeLevel > level;
	}
	
}
