/*
 * Implementations return fixed connection and version settings. Only the two XingCloud ids can
 * change: they are set one by one, or together from a server id and a product key through
 * initPublish_XingCould_AppInfo.
 */
package com.dalrolio.aoe.publish;

/**
 * 发布渠道的配置: 默认服务器, 客户端版本, 地区, 重置密码端口, 星云AppId
 * (实现类的类名在 R.string.publish_channel 中, LoginData 通过反射创建)
 */
public interface IPublishChannel {
	String getPublish_ServerIp();

	int getPublish_ServerPort();

	String getPublish_ServerZone();

	String getPublish_ServerBBV();

	String getPublish_ServerBV();

	int getPublish_ResetPwdPort();

	String getPublish_Region();

	String getPublish_XingCould_AppId();

	void setPublish_XingCould_AppId(String appId);

	String getPublish_XingCould_PayAppId();

	void setPublish_XingCould_PayAppId(String payAppId);

	void initPublish_XingCould_AppInfo(int serverId, String productKey);
}
