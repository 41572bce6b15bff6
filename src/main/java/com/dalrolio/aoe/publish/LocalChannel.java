/*
 * Returns constant connection settings for a server on the same machine and keeps the two
 * XingCloud ids as instance state. Both ids are empty strings until a setter or
 * initPublish_XingCould_AppInfo runs.
 */
package com.dalrolio.aoe.publish;

/**
 * 本机渠道: 游戏服务器与重置密码服务都在本机 (127.0.0.1)
 */
public class LocalChannel implements IPublishChannel {
	private String xingCouldAppId = "";
	private String xingCouldPayAppId = "";

	public String getPublish_ServerIp() {
		return "127.0.0.1";
	}

	public int getPublish_ServerPort() {
		return 9933;
	}

	public String getPublish_ServerZone() {
		return "AOE";
	}

	public String getPublish_ServerBBV() {
		return "1.0";
	}

	public String getPublish_ServerBV() {
		return "1.0.0";
	}

	public int getPublish_ResetPwdPort() {
		return 9934;
	}

	public String getPublish_Region() {
		return "market";
	}

	public String getPublish_XingCould_AppId() {
		return xingCouldAppId;
	}

	public void setPublish_XingCould_AppId(String appId) {
		xingCouldAppId = appId;
	}

	public String getPublish_XingCould_PayAppId() {
		return xingCouldPayAppId;
	}

	public void setPublish_XingCould_PayAppId(String payAppId) {
		xingCouldPayAppId = payAppId;
	}

	public void initPublish_XingCould_AppInfo(int serverId, String productKey) {
		// The app id is built from the server id, so server 3 gives aoe_3; the pay app id is the
		// product key unchanged.
		xingCouldAppId = "aoe_" + serverId;
		xingCouldPayAppId = productKey;
	}
}
