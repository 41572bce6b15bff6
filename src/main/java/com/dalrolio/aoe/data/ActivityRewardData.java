/*
 * Parses an SFSArray of reward entries into ActivityRewardData beans in array order, keeping each
 * entry's count and using its prize code to fill either a hero head or a reward type.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRewardData implements Serializable {
	private static final long serialVersionUID = 4772187735796529517L;
	private int type;
	private int heroHead;
	private int count;
	
	public static List<ActivityRewardData> setRewardData(SFSArray sfsAry) {
		List<ActivityRewardData> rewards = new ArrayList<ActivityRewardData>();
		if(sfsAry == null || sfsAry.size() == 0) {
			return rewards;
		}
		for(int i = 0; i < sfsAry.size(); i++) {
			ActivityRewardData data = new ActivityRewardData();
			SFSObject obj = (SFSObject) sfsAry.getSFSObject(i);
			// Prize codes up to 4 only set heroHead and leave type at 0; larger codes only set
			// type, shifted down by 5, so prize 7 gives type 2 and heroHead stays 0.
			if(obj.getInt("prize") <= 4) {
				data.setHeroHead(obj.getInt("head"));
			} else {
				data.setType(obj.getInt("prize") - 4 - 1);
			}
			data.setCount(obj.getInt("count"));
			rewards.add(data);
		}
		return rewards;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getHeroHead() {
		return heroHead;
	}
	public void setHeroHead(int heroHead) {
		this.heroHead = heroHead;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
