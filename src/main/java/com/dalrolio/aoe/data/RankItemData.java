/*
 * Represents one row of several different leaderboards and turns raw server results into lists of
 * rows. Eight static builders share one shape: create an empty list, make a new row for each input
 * element, fill only the fields that leaderboard carries, and append the rows in input order. Four
 * read Object arrays whose elements are HashMaps and parse numbers from their string form; four
 * read SmartFoxServer arrays of objects through typed getters. Fields a builder does not fill keep
 * Java defaults: 0, false or null.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankItemData implements Serializable {

	private static final long serialVersionUID = -3247936603483971712L;
	
	private int ranknum; //排名
	private int layer; // 层数	
	private String piont; // 坐标	
	private String createtime; // 时间
	private int guid;
	private String name;
	private int level;
	private int exp;
	private String allianceName;
	private String nickname;
	private int power;	//竞技场玩家能力值
	private boolean vip;
	private int allianceId;
	private int leader; //联盟霸主
	private int prestige; //威望
	/**
	 * No builder here fills this field; it stays 0 unless a caller sets it.
	 */
	private int myrank;
	
	public int getPrestige() {
		return prestige;
	}

	public void setPrestige(int prestige) {
		this.prestige = prestige;
	}

	public int getLeader() {
		return leader;
	}

	public void setLeader(int leader) {
		this.leader = leader;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	/**
	 * Each map must hold gameuid, name, level, exp and ranknum. Values go through toString and
	 * Integer.valueOf, so a missing key throws NullPointerException and a non-numeric value throws
	 * NumberFormatException, ending the whole build. A null array returns an empty list.
	 */
	public static List<RankItemData> setPrestigeRankList(Object[] rankings){
		List<RankItemData> rankingList = new ArrayList<RankItemData>();
		if(rankings != null){
			for(int i=0;i<rankings.length;i++){
				RankItemData rank = new RankItemData();
				// Unchecked cast: an element that is not a HashMap throws ClassCastException at
				// this point.
				HashMap<String,Object> rankMap = (HashMap<String,Object>)rankings[i];
				rank.setGuid(Integer.valueOf(rankMap.get("gameuid").toString()));
				rank.setName(rankMap.get("name").toString());
				rank.setLevel(Integer.valueOf(rankMap.get("level").toString()));
				rank.setExp(Integer.valueOf(rankMap.get("exp").toString()));
				rank.setRanknum(Integer.valueOf(rankMap.get("ranknum").toString()));
				rankingList.add(rank);
			}
			return rankingList;
		}else{
			return rankingList;
		}
	}
	
	/**
	 * Same parsing as the prestige builder, but it reads layer in place of level and exp.
	 */
	public static List<RankItemData> setDungeonRankList(Object[] rankings){
		List<RankItemData> rankingList = new ArrayList<RankItemData>();
		if(rankings != null){
			for(int i=0;i<rankings.length;i++){
				RankItemData rank = new RankItemData();
				HashMap<String,Object> rankMap = (HashMap<String,Object>)rankings[i];
				rank.setGuid(Integer.valueOf(rankMap.get("gameuid").toString()));
				rank.setName(rankMap.get("name").toString());
				rank.setRanknum(Integer.valueOf(rankMap.get("ranknum").toString()));
				rank.setLayer(Integer.valueOf(rankMap.get("layer").toString()));
				rankingList.add(rank);
			}
			return rankingList;
		}else{
			return rankingList;
		}
	}
	
	/**
	 * These rows carry no guid or player name. The map's name key goes into allianceName here,
	 * while the other map builders put it into name.
	 */
	public static List<RankItemData> setLongTanRankList(Object[] rankings){
		List<RankItemData> rankingList = new ArrayList<RankItemData>();
		if(rankings != null){
			for(int i=0;i<rankings.length;i++){
				RankItemData rank = new RankItemData();
				HashMap<String,Object> rankMap = (HashMap<String,Object>)rankings[i];
				rank.setRanknum(Integer.valueOf(rankMap.get("ranknum").toString()));
				rank.setLevel(Integer.valueOf(rankMap.get("level").toString()));
				int x = Integer.valueOf(rankMap.get("x").toString());
				int y = Integer.valueOf(rankMap.get("y").toString());
				// Builds the coordinate text from the two parsed ints; for example x 12 and y -3
				// give (12,-3). Because both are parsed first, a non-numeric coordinate fails
				// before any text is built.
				rank.setPiont("("+String.valueOf(x)+","+String.valueOf(y)+")");
				rank.setAllianceName(rankMap.get("name").toString());
				rankingList.add(rank);
			}
			return rankingList;
		}else{
			return rankingList;
		}
	}
	
	/**
	 * Reads exp, name, ranknum, level and alliance_id. Unlike the previous builder, the name key
	 * lands in name, not allianceName.
	 */
	public static List<RankItemData> setAllianceRankList(Object[] rankings){
		List<RankItemData> rankingList = new ArrayList<RankItemData>();
		if(rankings != null){
			for(int i=0;i<rankings.length;i++){
				RankItemData rank = new RankItemData();
				HashMap<String,Object> rankMap = (HashMap<String,Object>)rankings[i];
				rank.setExp(Integer.valueOf(rankMap.get("exp").toString()));
				rank.setName(rankMap.get("name").toString());
				rank.setRanknum(Integer.valueOf(rankMap.get("ranknum").toString()));
				rank.setLevel(Integer.valueOf(rankMap.get("level").toString()));
				rank.setAllianceId(Integer.valueOf(rankMap.get("alliance_id").toString()));
				rankingList.add(rank);
			}
			return rankingList;
		}else{
			return rankingList;
		}
	}
	
	public int getAllianceId() {
		return allianceId;
	}

	public void setAllianceId(int allianceId) {
		this.allianceId = allianceId;
	}

	public int getMyrank() {
		return myrank;
	}

	public void setMyrank(int myrank) {
		this.myrank = myrank;
	}

	public int getRanknum() {
		return ranknum;
	}

	public void setRanknum(int ranknum) {
		this.ranknum = ranknum;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public String getPiont() {
		return piont;
	}

	public void setPiont(String piont) {
		this.piont = piont;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getGuid() {
		return guid;
	}

	public void setGuid(int guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public String getAllianceName() {
		return allianceName;
	}

	public void setAllianceName(String allianceName) {
		this.allianceName = allianceName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
	
	
	/**
	 * Unlike the map builders there is no null check, so the array must be non-null. Ranks come
	 * from the rank key rather than from position, so input order and rank numbers may differ.
	 */
	public static List<RankItemData> fameRankFromSFSArray(ISFSArray array){
		List<RankItemData> list = new ArrayList<RankItemData>();
		int size = array.size();
		for(int i=0; i<size; i++){
			ISFSObject	obj = array.getSFSObject(i);
			RankItemData data = new RankItemData();
			data.setGuid(obj.getInt("id"));
			// Only the int 1 counts as VIP; 0 or any other value gives false.
			data.setVip(obj.getInt("vip") == 1);
			data.setRanknum(obj.getInt("rank"));
			data.setName(obj.getUtfString("username"));
			data.setNickname(obj.getUtfString("nickname"));
			data.setPrestige(obj.getInt("prestige"));
			list.add(data);
		}
		return list;
	}
	
	/**
	 * Fills leader, rank, nickname and prestige, and puts the object's name key into allianceName;
	 * guid stays 0.
	 */
	public static List<RankItemData> allianceRankFromSFSArray(ISFSArray array){
		List<RankItemData> list = new ArrayList<RankItemData>();
		int size = array.size();
		for(int i=0; i<size; i++){
			ISFSObject	obj = array.getSFSObject(i);
			RankItemData data = new RankItemData();
			data.setLeader(obj.getInt("leader"));
			data.setRanknum(obj.getInt("rank"));
			data.setNickname(obj.getUtfString("nickname"));
			data.setPrestige(obj.getInt("prestige"));
			data.setAllianceName(obj.getUtfString("name"));
			list.add(data);
		}
		return list;
	}
	
	/**
	 * The floor count comes from top_floor, the same key PveRankItemData reads, but here the rank
	 * is taken from the data, not from position.
	 */
	public static List<RankItemData> towerRankFromSFSArray(ISFSArray array){
		List<RankItemData> list = new ArrayList<RankItemData>();
		int size = array.size();
		for(int i=0; i<size; i++){
			ISFSObject	obj = array.getSFSObject(i);
			RankItemData data = new RankItemData();
			data.setGuid(obj.getInt("id"));
			data.setRanknum(obj.getInt("rank"));
			data.setNickname(obj.getUtfString("nickname"));
			data.setVip(obj.getInt("vip") == 1);
			data.setLayer(obj.getInt("top_floor"));
			list.add(data);
		}
		return list;
	}
	
	/**
	 * The player id comes from user_id here, whereas the fame and tower builders read id.
	 */
	public static List<RankItemData> arenaRankFromSFSArray(ISFSArray array){
		List<RankItemData> list = new ArrayList<RankItemData>();
		int size = array.size();
		for(int i=0; i<size; i++){
			ISFSObject	obj = array.getSFSObject(i);
			RankItemData data = new RankItemData();
			data.setNickname(obj.getUtfString("nickname"));
			data.setPower(obj.getInt("power"));
			data.setRanknum(obj.getInt("rank"));
			data.setVip(obj.getInt("vip") == 1);
			data.setGuid(obj.getInt("user_id"));
			list.add(data);
		}
		return list;
	}
}
