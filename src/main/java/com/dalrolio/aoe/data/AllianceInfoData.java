/*
 * Holds one row of alliance data and builds it from SmartFoxServer objects in two ways. setAnInfo
 * reads a fixed set of keys from a single object. setAnList walks an array and copies only the
 * keys each element actually contains, including login time, nickname, vip, online status and
 * sender, which setAnInfo never reads. getPositionName maps the numeric position to a localized
 * label through CommonUtil, and fields neither parser fills, such as hasalliance, change only
 * through their setters.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DateUtil;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllianceInfoData implements Serializable {
	private static final long serialVersionUID = -3805294010762227603L;
	private int lottery;
	private int level;
	/**
	 * crop, wood, stone and iron, together with their n-prefixed counterparts, are read only by
	 * setAnInfo, so rows from setAnList leave them at 0.
	 */
	private int crop;
	private int position;
	private int money;
	private int gold;
	private int apply;
	private String name;
	private int max;
	private int rank;
	private int nmoney;
	private int niron;
	private int nstone;
	private int nwood;
	private int wood;
	private int iron;
	private int stone;
	private int leader;
	private String leadername;
	private int ngold;
	private int id;
	private int member;
	private int ncrop;	
	/**
	 * Neither parser sets hasalliance, so it stays 0 unless a caller uses setHasalliance.
	 */
	private int hasalliance;
	private int prestige;
	private String nickName;
	private int vip;
	private String userName;
	/**
	 * Holds an already formatted date string rather than a timestamp, and only setAnList fills it.
	 */
	private String lastLoginTime;
	private int alliance;
	/**
	 * A Boolean rather than a boolean, so it is null until setAnList finds an online key; unboxing
	 * it for a row without that key throws NullPointerException.
	 */
	private Boolean onLine;
	private int sender;
	private String notice;
	/**
	 * Only setAnList fills aid; rows built by setAnInfo leave it at 0.
	 */
	private int aid;
	
	/**
	 * Set by both parsers, but setAnList fills it only when the isl key is present.
	 */
	private int isl;

	
	/**
	 * Reads every key it uses without a containsKey guard, unlike setAnList, and a null param
	 * yields a bean with all fields at their defaults (0 or null). Keys known only to setAnList,
	 * such as aid, nickname and online, are never read here.
	 */
	public static AllianceInfoData setAnInfo(SFSObject param) {
		AllianceInfoData info = new AllianceInfoData();
		if(param != null) {
			info.setLottery(param.getInt("lottery"));
			info.setLevel(param.getInt("level"));
			info.setCrop(param.getInt("crop"));
			info.setPosition(param.getInt("position"));
			info.setMoney(param.getInt("money"));
			info.setApply(param.getInt("apply"));
			info.setName(param.getUtfString("name"));
			info.setMax(param.getInt("max"));
			info.setNmoney(param.getInt("nmoney"));
			info.setWood(param.getInt("wood"));
			info.setStone(param.getInt("stone"));
			info.setLeader(param.getInt("leader"));
			info.setLeadername(param.getUtfString("leadername"));
			info.setNgold(param.getInt("ngold"));
			info.setGold(param.getInt("gold"));
			info.setId(param.getInt("id"));
			info.setMember(param.getInt("member"));
			info.setNcrop(param.getInt("ncrop"));
			info.setIron(param.getInt("iron"));
			info.setRank(param.getInt("rank"));
			info.setLeader(param.getInt("leader"));
			info.setIsl(param.getInt("isl"));
			info.setNiron(param.getInt("niron"));
			info.setNstone(param.getInt("nstone"));
			info.setNwood(param.getInt("nwood"));
			info.setNotice(param.getUtfString("notice"));
			info.setPrestige(param.getInt("prestige"));
		}
		
		return info;
	}

	/**
	 * Returns an empty list for a null or empty array. Otherwise it builds one bean per element in
	 * array order, and because every key is guarded by containsKey, a missing key leaves that
	 * field at its default: an element holding only id and name gives a bean with those two set
	 * and the rest 0 or null.
	 */
	public static List<AllianceInfoData> setAnList(SFSArray list) {
		List<AllianceInfoData> ary = new ArrayList<AllianceInfoData>();
		if(list == null || list.size() <= 0) {
			return ary;
		}
		
		for(int i = 0; i < list.size(); i ++){
			AllianceInfoData item = new AllianceInfoData();
			SFSObject obj = (SFSObject) list.getSFSObject(i);
			if(obj.containsKey("rank")) {
				item.setRank(obj.getInt("rank"));
			}
			if(obj.containsKey("isl")) {
				item.setIsl(obj.getInt("isl"));
			}
			if(obj.containsKey("id")) {
				item.setId(obj.getInt("id"));
			}
			if(obj.containsKey("aid")) {
				item.setAid(obj.getInt("aid"));
			}
			if(obj.containsKey("last_login")) {
				// last_login is treated as milliseconds since the epoch, as java.util.Date
				// expects. Only the string returned by DateUtil.formatDate is kept, so the raw
				// timestamp is not stored.
				Long tempTime= obj.getLong("last_login");
				String data = DateUtil.formatDate(new Date(tempTime));
				item.setLastLoginTime(data);
			}
			if(obj.containsKey("member")) {
				item.setMember(obj.getInt("member"));
			}
			if(obj.containsKey("level")) {
				item.setLevel(obj.getInt("level"));
			}
			if(obj.containsKey("name")) {
				item.setName(obj.getUtfString("name"));
			}
			if(obj.containsKey("prestige")) {
				item.setPrestige(obj.getInt("prestige"));
			}
			if(obj.containsKey("position")) {
				item.setPosition(obj.getInt("position"));
			}
			if(obj.containsKey("leader")) {
				item.setLeader(obj.getInt("leader"));
			}
			if(obj.containsKey("nickname")) {
				item.setNickName(obj.getUtfString("nickname"));	
			}
			if(obj.containsKey("vip")) {
				item.setVip(obj.getInt("vip"));
			}
			if(obj.containsKey("username")) {
				item.setUserName(obj.getUtfString("username"));
			}
			if(obj.containsKey("money")) {
				item.setMoney(obj.getInt("money"));		
			}
			if(obj.containsKey("gold")) {
				item.setGold(obj.getInt("gold"));
			}
			if(obj.containsKey("alliance")) {
				item.setAlliance(obj.getInt("alliance"));
			}
			if(obj.containsKey("sender")) {
				item.setSender(obj.getInt("sender"));
			}
			if(obj.containsKey("online")) {
				item.setOnLine(obj.getBool("online"));
			}
			
			ary.add(item);
		}
		
		return ary;
	}

	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}
	public int getSender() {
		return sender;
	}
	public void setSender(int sender) {
		this.sender = sender;
	}
	public Boolean getOnLine() {
		return onLine;
	}
	public void setOnLine(Boolean onLine) {
		this.onLine = onLine;
	}
	public int getAlliance() {
		return alliance;
	}
	public void setAlliance(int alliance) {
		this.alliance = alliance;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getHasalliance() {
		return hasalliance;
	}
	public void setHasalliance(int hasalliance) {
		this.hasalliance = hasalliance;
	}
	
	public int getLottery() {
		return lottery;
	}
	public void setLottery(int lottery) {
		this.lottery = lottery;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCrop() {
		return crop;
	}
	public void setCrop(int crop) {
		this.crop = crop;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Chooses the label on each call: position 1 gives the alliance_leader string and 2 gives
	 * alliance_post_2. Any other value falls to alliance_post_3, including the default 0 of a row
	 * whose position was never set.
	 */
	public String getPositionName() {
		String stringName;
		switch(position){
			case 1:
				stringName = CommonUtil.getStringName(R.string.alliance_leader);
				break;
			case 2:
				stringName = CommonUtil.getStringName(R.string.alliance_post_2);
				break;
			default :
				stringName = CommonUtil.getStringName(R.string.alliance_post_3);
				break;
		}
		
		return stringName;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getApply() {
		return apply;
	}
	public void setApply(int apply) {
		this.apply = apply;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getNmoney() {
		return nmoney;
	}
	public void setNmoney(int nmoney) {
		this.nmoney = nmoney;
	}
	public int getWood() {
		return wood;
	}
	public void setWood(int wood) {
		this.wood = wood;
	}
	public int getStone() {
		return stone;
	}
	public void setStone(int stone) {
		this.stone = stone;
	}
	public int getLeader() {
		return leader;
	}
	public void setLeader(int leader) {
		this.leader = leader;
	}
	public String getLeadername() {
		return leadername;
	}
	public void setLeadername(String leadername) {
		this.leadername = leadername;
	}
	public int getNgold() {
		return ngold;
	}
	public void setNgold(int ngold) {
		this.ngold = ngold;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getMember() {
		return member;
	}
	public void setMember(int member) {
		this.member = member;
	}
	public int getNcrop() {
		return ncrop;
	}
	public void setNcrop(int ncrop) {
		this.ncrop = ncrop;
	}
	public int getIron() {
		return iron;
	}
	public void setIron(int iron) {
		this.iron = iron;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getIsl() {
		return isl;
	}
	public void setIsl(int isl) {
		this.isl = isl;
	}
	public int getNiron() {
		return niron;
	}
	public void setNiron(int niron) {
		this.niron = niron;
	}
	public int getNstone() {
		return nstone;
	}
	public void setNstone(int nstone) {
		this.nstone = nstone;
	}
	public int getNwood() {
		return nwood;
	}
	public void setNwood(int nwood) {
		this.nwood = nwood;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public int getPrestige() {
		return prestige;
	}
	public void setPrestige(int prestige) {
		this.prestige = prestige;
	}
}
