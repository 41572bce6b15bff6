/*
 * Represents timed server events, such as upgrade or training progress, sync tips and attack
 * notices, built by three factory methods that read differently shaped SFS objects. They share
 * short keys: "t" is the time, "y" the type and "i" the id. fromSyncTips and
 * fromAttackedNotification read those keys without checking for them, while fromUpgradeOrTrain
 * checks each key first and leaves absent fields at zero. Only the attack path fills coordinates
 * and names.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpgradeData implements Serializable {

	private static final long serialVersionUID = 5665201335873948613L;
	private int id;
	private int amount;
	private int status;
	private int type;
	private int time;
	private int moveType;
	private int ox;
	private int oy;
	private int x;
	private int y;

	private String username;
	private String nickname;
	private String errMsg;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * A null array returns an empty list, and move_type stays 0 when an element lacks it.
	 */
	public static List<UpgradeData> fromSyncTips(SFSArray ary) {
		List<UpgradeData> list = new ArrayList<UpgradeData>();
		if (ary != null) {
			for (int i = 0; i < ary.size(); i++) {
				UpgradeData up = new UpgradeData();
				// Elements are cast to the concrete SFSObject class, not the ISFSObject interface.
				SFSObject obj = (SFSObject) ary.getSFSObject(i);
				up.setTime(obj.getInt("t"));
				up.setType(obj.getInt("y"));
				up.setId(obj.getInt("i"));
				if (obj.containsKey("move_type")) {
					up.setMoveType(obj.getInt("move_type"));
				}
				list.add(up);
			}
		}
		return list;
	}

	/**
	 * A null object still returns a record with every field at zero or null, never null.
	 */
	public static UpgradeData fromUpgradeOrTrain(ISFSObject obj) {
		UpgradeData up = new UpgradeData();
		if (obj != null) {
			if (obj.containsKey("t")) {
				up.setTime(obj.getInt("t"));
			}
			if (obj.containsKey("y")) {
				up.setType(obj.getInt("y"));
			}
			if (obj.containsKey("i")) {
				up.setId(obj.getInt("i"));
			}
			if (obj.containsKey("status")) {
				up.setStatus(obj.getInt("status"));
			}
			if (obj.containsKey("amount")) {
				up.setAmount(obj.getInt("amount"));
			}
		}
		return up;
	}

	/**
	 * result must contain a nested "d" object. The outer "y" is the event type, but the "y" inside
	 * "d" is the target's y coordinate.
	 */
	public static UpgradeData fromAttackedNotification(ISFSObject result) {
		UpgradeData data = new UpgradeData();
		ISFSObject detailData = result.getSFSObject("d");
		data.setTime(result.getInt("t"));
		data.setType(result.getInt("y"));
		data.setId(result.getInt("i"));
		data.setX(detailData.getInt("x"));
		data.setY(detailData.getInt("y"));
		data.setNickname(detailData.getUtfString("nickname"));
		data.setUsername(detailData.getUtfString("username"));
		// type 160 also carries the origin coordinates
		if(result.getInt("y") == 160){
			data.setOx(result.getInt("ox"));
			data.setOy(result.getInt("oy"));
		}
		return data;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMoveType() {
		return moveType;
	}

	public void setMoveType(int moveType) {
		this.moveType = moveType;
	}
	
	public int getOx() {
		return ox;
	}

	public void setOx(int ox) {
		this.ox = ox;
	}

	public int getOy() {
		return oy;
	}

	public void setOy(int oy) {
		this.oy = oy;
	}
	
	/**
	 * Leaves out coordinates, names and status to keep log lines short.
	 */
	@Override
	public String toString() {
		return "[id:" + id + ", type=" + type + ", time=" + time + "]";
	}

}
