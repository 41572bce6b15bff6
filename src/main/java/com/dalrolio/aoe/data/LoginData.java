/*
 * Gathers the fields sent at login and fills them from saved account storage, a publish-channel
 * object loaded by reflection, and device utilities. The constructor loads the publish channel
 * first. setLoginData then copies the stored credentials and server, falls back to the channel's
 * default server when no address was saved, and writes the chosen server back so later logins
 * reuse it. Server domain, version strings, region and app ids are read live from the publish
 * channel. updatePublishChannelArgs lets the channel recompute its app ids and saves them, so the
 * next setLoginData can restore them.
 */
package com.dalrolio.aoe.data;

import android.util.Log;

import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.main.R;
import com.dalrolio.aoe.publish.IPublishChannel;

import java.io.Serializable;

public class LoginData implements Serializable {
    public static final String TAG = "AOE-login";
    private static final long serialVersionUID = 7235423438743253753L;

    private String uuid = "";
    private String userName = "";
    private String passwordMd5 = "";
    private String nickname = "";
    private int type;
    private int appv;
    private String ip = "";
    private int port;

    // 用来显示的区服
    private String zone = "";

    private String channel = "";

    // 旧版星云平台的AppId
    private String oldXingAppId = "";

    private String serverDomain = "";
    private String serviceEmail = "";

    private Boolean auto;// 是否自动注册
    private int loginType;
    private int system;// 系统参数
    private Byte lan;// 语系识别码
    private String bindMailAddr;

    private String tempPasswordMD5;
    private String tempUserName;

    /**
     * Set once by the constructor and used by most getters. It is never null after construction
     * succeeds, because a failed load throws.
     */
    private IPublishChannel mPublishImpl = null;

    public LoginData() {
        initPublishChannel();
    }

    /**
     * Reads a class name from the publish_channel string resource, creates it through its
     * no-argument constructor and casts it to IPublishChannel. A missing class, failed
     * construction or wrong type is rethrown as a RuntimeException, so the LoginData constructor
     * fails too.
     */
    private void initPublishChannel() {
        try {
            String channelClass = CommonUtil.getStringName(R.string.publish_channel);
            Object obj = Class.forName(channelClass).newInstance();
            mPublishImpl = (IPublishChannel) obj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Call after construction. It reads AccountStorage, so values saved there by an earlier call
     * or by updatePublishChannelArgs decide which server and app ids are used.
     */
    public void setLoginData() {
        uuid = CommonUtil.getUid();
        // 取出本地登录后存的信息
        userName = AccountStorage.getInstance().getUsername();
        passwordMd5 = AccountStorage.getInstance().getPasswordMD5();
        ip = AccountStorage.getInstance().getIp();
        port =AccountStorage.getInstance().getPort();
        zone = AccountStorage.getInstance().getZone();

        loginType = 0;
        type = 0x01;
        appv = 0x02;
        nickname = "";
        system = 1;
        // The channel pushed to system data next is obtained through getChannel, which also sets
        // the service mail address as a side effect.
        lan = CommonUtil.getLanguage();
        // 渠道与客服邮箱 (DialogUtil.showLoginError, AccountDialog)
        AppData.getInstance().getSystemData().setChannel(getChannel());
        // 第一次时没有服务器信息,所需要的信息在这里找
        if (CommonUtil.isEmpty(ip)) { // 刚开始登录的话要提供默认的IP地址和端口
            // First login: no address is saved, so server, port and zone come from the publish
            // channel's defaults, and auto is set true.
            ip = mPublishImpl.getPublish_ServerIp();
            port = mPublishImpl.getPublish_ServerPort();
            zone = mPublishImpl.getPublish_ServerZone();
            auto = true;
        } else {// 登录过的话就要去已登录过的服务器登录
            // A saved address exists, so the stored server is kept and auto is false.
            auto = false;
        }

        // App ids saved by updatePublishChannelArgs are pushed back into the channel before
        // logging, so the log line and later getters show them.
        mPublishImpl.setPublish_XingCould_AppId(AccountStorage.getInstance().getXcAppId());
        mPublishImpl.setPublish_XingCould_PayAppId(AccountStorage.getInstance().getXcPayAppId());

        final StringBuilder strLog = new StringBuilder();
        strLog.append("login-auto=").append(auto).append(" url:").append(ip).append(":").append(port)
                .append(" zone:").append(zone).append(" AppId:").append(getXingCouldAppId())
                .append(" payAppId:").append(getXingCouldPayAppId());
        Log.d(TAG, strLog.toString());
        // 本地登录一次后存的信息.
        AccountStorage.getInstance().setIp(ip);
        // Together with the ip write above, saving the chosen server makes the ip non-empty next
        // time. The default-server branch therefore runs only until a server has been stored.
        AccountStorage.getInstance().setPort(port);
        AccountStorage.getInstance().setZone(zone);

    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPasswordMd5(String passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppv() {
        return appv;
    }

    public void setAppv(int appv) {
        this.appv = appv;
    }

    public Boolean getAuto() {
        return auto;
    }

    public void setAuto(Boolean auto) {
        this.auto = auto;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBbv() {
        return mPublishImpl.getPublish_ServerBBV();
    }

    public String getBv() {
        return mPublishImpl.getPublish_ServerBV();
    }

    /**
     * Returns the publish channel's server IP, the same default that setLoginData falls back to on
     * first login.
     */
    public String getServerDomain() {
        return mPublishImpl.getPublish_ServerIp();
    }

    /**
     * Joins the channel's server IP and its reset-password port with a colon; for example, host
     * and 8080 give host:8080.
     */
    public String getResetPwdUrl() {
        StringBuilder url = new StringBuilder();
        url.append(getServerDomain()).append(":").append(mPublishImpl.getPublish_ResetPwdPort());
        return url.toString();
    }

    /**
     * Returns the channel's region and, as a side effect, sets the service mail in system data.
     * market_jp selects the Japan address; any other value, including null, selects the general
     * one, because equals is called on the literal.
     */
    public String getChannel() {
        final String channel = mPublishImpl.getPublish_Region();
        if ("market_jp".equals(channel)) {
            AppData.getInstance().getSystemData().setServiceMail("support-jp@mail.example");
        } else {
            AppData.getInstance().getSystemData().setServiceMail("support@mail.example");
        }
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public Byte getLan() {
        return lan;
    }

    public void setLan(Byte lan) {
        this.lan = lan;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getXingCouldAppId() {
        return mPublishImpl.getPublish_XingCould_AppId();
    }

    public String getXingCouldPayAppId() {
        return mPublishImpl.getPublish_XingCould_PayAppId();
    }

    public String getOldXingAppId() {
        return oldXingAppId;
    }

    public void setOldXingAppId(String oldXingAppId) {
        this.oldXingAppId = oldXingAppId;
    }

    /**
     * Lets the channel derive both app ids from the server id and product key, then saves them in
     * AccountStorage, where setLoginData reads them back on the next login.
     */
    public void updatePublishChannelArgs(final int server2_ServerId, final String productKey) {
        mPublishImpl.initPublish_XingCould_AppInfo(server2_ServerId, productKey);
        AccountStorage.getInstance().setXcPayAppId(mPublishImpl.getPublish_XingCould_PayAppId());
        AccountStorage.getInstance().setXcAppId(mPublishImpl.getPublish_XingCould_AppId());
    }

    public String getBindMailAddr() {
        return bindMailAddr;
    }

    public void setBindMailAddr(String bindMailAddr) {
        this.bindMailAddr = bindMailAddr;
    }

    public String getTempPasswordMD5() {
        return tempPasswordMD5;
    }

    public void setTempPasswordMD5(String tempPasswordMD5) {
        this.tempPasswordMD5 = tempPasswordMD5;
    }

    public String getTempUserName() {
        return tempUserName;
    }

    public void setTempUserName(String tempUserName) {
        this.tempUserName = tempUserName;
    }

}
