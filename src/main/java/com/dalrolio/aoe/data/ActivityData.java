/*
 * Turns an SFSArray of activity entries into a list of ActivityData beans, one per entry and in
 * the same order. The static parser copies each entry's fixed keys into a bean through its
 * setters, and it fills the reward map directly through getRewardMap. While parsing, it tracks
 * whether any entry has a positive reward_times value. Once all entries are read, it posts that
 * result as the is_have_reward notification.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityData implements Serializable{
	private static final long serialVersionUID = 8216090726913162215L;
	private int id;
	private String serverIds;
	private String title;
	private String titlePicUrl;
	private String targetObj;
	private String rule;
	// reward count -> reward type
	private Map<Integer, Integer> rewardMap = new HashMap<Integer, Integer>();
	private String rewardText;
	private String type;
	private String time;
	private int rewardCount;
	
	/**
	 * Returns an empty list for a null or empty array, and in that case posts no notification.
	 * Listeners therefore only hear is_have_reward after at least one entry has been parsed.
	 */
	public static List<ActivityData> setActivityData(SFSArray sfsAry) {
		List<ActivityData> ary = new ArrayList<ActivityData>();
		if(sfsAry == null || sfsAry.size() == 0) {
			return ary;
		}
		
		// Starts false and is only ever switched to true, so a single entry with reward_times
		// above zero makes the posted value true; with entries 0, 3 and 0 it ends true.
		Boolean isHaveReward = false;
		for(int i = 0; i < sfsAry.size(); i++) {
			ActivityData data = new ActivityData();
			SFSObject obj = (SFSObject) sfsAry.getSFSObject(i);
			
			data.setTime(obj.getUtfString("time_description"));
			
			SFSArray rewardAry = (SFSArray) obj.getSFSArray("rewards");
			if(rewardAry != null && rewardAry.size() != 0) {
				for(int j = 0; j < rewardAry.size(); j++) {
					SFSObject rewardObj = (SFSObject) rewardAry.getSFSObject(j);
					// Each reward's count is the map key, so two rewards with the same count
					// collapse into one and the later type replaces the earlier: counts 5 and 5
					// with types 1 and 2 leave {5=2}.
					data.getRewardMap().put(rewardObj.getInt("count"), rewardObj.getInt("type"));
				}
			}
			data.setId(obj.getInt("id"));
			data.setTitle(obj.getUtfString("title"));
			data.setTitlePicUrl(obj.getUtfString("title_pic_url"));
			data.setServerIds(obj.getUtfString("server_ids"));
			data.setTargetObj(obj.getUtfString("target_description"));
			data.setRewardCount(obj.getInt("reward_times"));
			if(data.getRewardCount() > 0) {
				isHaveReward = true;
			}
			data.setRewardText(obj.getUtfString("reward_description"));
			data.setRule(obj.getUtfString("description"));
			data.setType(obj.getUtfString("type"));
			
			ary.add(data);
		}
		NotificationCenter.sharedNotifCenter().postNotification("is_have_reward", isHaveReward);
		
		return ary;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getServerIds() {
		return serverIds;
	}
	public void setServerIds(String serverIds) {
		this.serverIds = serverIds;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitlePicUrl() {
		return titlePicUrl;
	}
	public void setTitlePicUrl(String titlePicUrl) {
		this.titlePicUrl = titlePicUrl;
	}
	public String getTargetObj() {
		return targetObj;
	}
	public void setTargetObj(String targetObj) {
		this.targetObj = targetObj;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public Map<Integer, Integer> getRewardMap() {
		return rewardMap;
	}
	public void setRewardMap(Map<Integer, Integer> rewardMap) {
		this.rewardMap = rewardMap;
	}
	public String getRewardText() {
		return rewardText;
	}
	public void setRewardText(String rewardText) {
		this.rewardText = rewardText;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getRewardCount() {
		return rewardCount;
	}
	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}
}
