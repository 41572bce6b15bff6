package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One game server of the server list (egsl).
 */
public class ServerItemData {
	private int id;
	private String name;
	// 1, 2, 3: the net_status icon shown
	private int status;
	private String ip;
	private int port;
	private String zone;
	// XingCloud product key of this server (LoginData.updatePublishChannelArgs)
	private String xcPayAppIdInfos;

	/**
	 * Builds the server list.
	 */
	public static List<ServerItemData> setServerList(SFSArray ary) {
		List<ServerItemData> list = new ArrayList<ServerItemData>();
		for (int i = 0; i < ary.size(); i++) {
			ISFSObject obj = ary.getSFSObject(i);
			ServerItemData item = new ServerItemData();
			item.id = obj.getInt("id");
			item.name = obj.getUtfString("name");
			item.status = obj.getInt("status");
			item.ip = obj.getUtfString("ip");
			item.port = obj.getInt("port");
			item.zone = obj.getUtfString("zone");
			item.xcPayAppIdInfos = obj.getUtfString("xc_pay_app_id_infos");
			list.add(item);
		}
		// kept for the server dialog at the logo scene, across starts too
		CommonUtil.setServerList(list);
		AccountStorage.getInstance().saveServerList(ary.toJson());
		return list;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getZone() {
		return zone;
	}

	public String getXcPayAppIdInfos() {
		return xcPayAppIdInfos;
	}
}
