/*
 * Friend list entry holding a nickname, title and alliance name, built by fromSFSArray from
 * SmartFox objects.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One friend of the friend list (egfl).
 */
public class FriendsData {
	private String nickname;
	private String title;
	private String allianceName;

	public static List<FriendsData> fromSFSArray(ISFSArray array) {
		// Reads each element as an SFS object under the keys "nickname", "title" and
		// "alliance_name". Order follows the array, and an empty array gives an empty list.
		List<FriendsData> list = new ArrayList<FriendsData>();
		int size = array.size();
		for (int i = 0; i < size; i++) {
			ISFSObject obj = array.getSFSObject(i);
			FriendsData data = new FriendsData();
			data.nickname = obj.getUtfString("nickname");
			data.title = obj.getUtfString("title");
			data.allianceName = obj.getUtfString("alliance_name");
			list.add(data);
		}
		return list;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTitle() {
		return title;
	}

	public String getAllianceName() {
		return allianceName;
	}
}
