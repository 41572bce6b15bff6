/*
 * Drives the account side of a SmartFox session: logging in by stored account, by UUID or by
 * registering, binding an account, renaming, changing the password, listing servers and logging
 * out, then handling the server's replies. Most request methods register this object as a listener
 * through addEvent before sending. dispatch routes replies by event type and by extension "cmd",
 * reports outcomes to the dialog handler through sendDlgEvent with codes 1000 to 1007, and usually
 * unregisters and closes the progress dialog. A successful login builds fresh city data, persists
 * the account and then checks the config data version, possibly downloading new config before
 * signalling 1000. A loginError carrying status "10" rewrites the stored ip, port and zone,
 * reconnects and logs in again automatically.
 */
package com.dalrolio.aoe.logic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrolio.aoe.common.dialog.CommonProgressDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.common.util.AccountStorage;
import com.dalrolio.aoe.common.util.CloudAnalysisUitl;
import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.DialogUtil;
import com.dalrolio.aoe.common.util.ReadConfigData;
import com.dalrolio.aoe.common.util.ReadXmlUtil;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.LoginData;
import com.dalrolio.aoe.data.LoginGiftData;
import com.dalrolio.aoe.data.ServerItemData;
import com.dalrolio.aoe.data.UpgradeData;
import com.dalrolio.aoe.debug.DebugUtil;
import com.dalrolio.aoe.main.R;
import com.dalrolio.core.util.DebugLog;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import com.xingcloud.analytic.CloudAnalytic;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class LoginLogic extends CommonLogic implements IEventListener {

    /**
     * Server data version taken from an "ems" reply that is newer than the stored one; it is saved
     * to AccountStorage only after the "c" reply has been parsed, so if parsing throws, the stored
     * version stays old and the next check still finds the server newer.
     */
    private int pendingDataVer;

    public LoginLogic(Handler dlgHandler) {
        super(dlgHandler);
    }

    /**
     * Registers for exactly the four events removeEvent drops; the "socketError" branch of
     * dispatch is not registered here.
     */
    private void addEvent() {
        sfs.addEventListener("extensionResponse", this);
        sfs.addEventListener("login", this);
        sfs.addEventListener("loginError", this);
        sfs.addEventListener("logout", this);
    }

    /**
     * Stores the credentials in LoginData and sends login type 6; the password is stored into the
     * MD5 field without hashing, so aoeLoginAuto passes the already hashed value it keeps in
     * AccountStorage.
     */
    public void aoeLoginByUsername(String username, String password) {
        AppData.getInstance().getLoginData().setUserName(username);
        AppData.getInstance().getLoginData().setPasswordMd5(password);
        loginByAoe2(6);
    }

    /**
     * Register username by aoe2 server
     */
    public void aoeRegister(String username, String password, String bindMailAddr) {
        // Sets type 1 and sends login type 7, the only type for which loginByAoe2 adds the "pw"
        // field; the bind address stays in LoginData after this call.
        AppData.getInstance().getLoginData().setUserName(username);
        AppData.getInstance().getLoginData().setPasswordMd5(password);
        AppData.getInstance().getLoginData().setBindMailAddr(bindMailAddr);
        AppData.getInstance().getLoginData().setType(1);
        loginByAoe2(7);
    }

    /**
     * 1.if has username,use username to login
     * 2.else login by uuid
     */
    public void aoeLoginAuto() {
        // If either the stored username or the stored MD5 is empty, the UUID login (type 5) is
        // used; only when both are present is the username login (type 6) sent.
        String username = AccountStorage.getInstance().getUsername();
        String password = AccountStorage.getInstance().getPasswordMD5();
        if (CommonUtil.isEmpty(username) || CommonUtil.isEmpty(password)) {
            aoeLoginByUUID();
        } else {
            aoeLoginByUsername(username, password);
        }
    }

    private void aoeLoginByUUID() {
        loginByAoe2(5);
    }

    /**
     * Counts every attempt, starts a 30000 ms progress dialog, then sends one LoginRequest whose
     * extra object carries the login type, client version, UUID, nickname, OS and language read
     * from LoginData.
     */
    private void loginByAoe2(int loginType) {
        DebugLog.d("AOE-login", "loginByAoe2");
        AppData.getInstance().setLoginTime(AppData.getInstance().getLoginTime() + 1);
        DebugUtil.debugRemoteLog("requestLogin", AppData.getInstance().getLoginTime() + "times");

        CommonProgressDialog.showProgess(new CommonProgressDialog.TimeOutListener() {
            @Override
            public void onTimeout() {
                // The client is disconnected on timeout only when showServerDlg returns false; the
                // timeout counter is raised and the analytics app reset in both cases.
                boolean hasServerDlg = CommonUtil.showServerDlg();
                if (!hasServerDlg) {
                    AppData.sfsClient.disconnect();
                }

                AppData.getInstance().setLoginTimeout(AppData.getInstance().getLoginTimeout() + 1);
                DebugUtil.debugRemoteLog("loginTimeout", AppData.getInstance().getLoginTimeout() + "times");
                CloudAnalysisUitl.resetXingCloudApp();
            }
        }, 30000);

        // Listeners are attached before the request is sent, so the login, loginError and
        // extension replies reach dispatch.
        addEvent();
        LoginData login = AppData.getInstance().getLoginData();
        // 发送SFS登录协议
        String passwordMD5 = login.getPasswordMd5();
        ISFSObject sfso = new SFSObject();

        // The chosen type is also kept in LoginData, so the current login path can still be read
        // from there after the request is sent.
        AppData.getInstance().getLoginData().setLoginType(loginType);
        Log.d("AOE-Login", "aoe2_login_type:" + loginType);
        sfso.putInt("aoe2_login_type", loginType);
        sfso.putInt("type", login.getType());
        sfso.putInt("appv", login.getAppv());
        sfso.putUtfString("uuid", login.getUuid());
        AppData.getInstance().getCityInfo().setUuid(login.getUuid());
        sfso.putUtfString("nickname", login.getNickname());
        sfso.putUtfString("cv", login.getBbv());
        sfso.putInt("os", login.getSystem());
        sfso.putByte("l", login.getLan());

        // 注册时需要上传密码
        if (loginType == 7) {
            sfso.putUtfString("pw", passwordMD5);
        }
        // The bind address comes from LoginData, so an address set by an earlier aoeRegister is
        // also sent as "e" with later logins of any type.
        String bindMail = AppData.getInstance().getLoginData().getBindMailAddr();
        if (!CommonUtil.isEmpty(bindMail)) {
            sfso.putUtfString("e", bindMail);
        }

        // For types 5 and 6 the hash travels only as the LoginRequest password; the zone used here
        // may have been replaced by a redirect handled in dispatch.
        sfs.send(new LoginRequest(login.getUserName(), passwordMD5, login.getZone(), sfso));
    }

    // 登出
    public void logout() {
        // The reply lands in the "logout" branch of dispatch, which removes the listeners and
        // signals 1006.
        addEvent();
        sfs.send(new LogoutRequest());
    }

    /**
     * Unlike the login methods, this hashes the plain password itself; the name and hash are kept
     * as temporary values while the "re2" request is pending, and the "ere"/"ere2" reply forwards
     * its status as 1002.
     */
    public void csBind(String name, String pw, String bindMailAddr) {
        // 保存临时数据
        AppData.getInstance().getLoginData().setTempUserName(name);
        AppData.getInstance().getLoginData().setTempPasswordMD5(AccountStorage.MD5.getMD5Str(pw));

        CommonProgressDialog.showProgess();

        addEvent();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("u", name);
        obj.putUtfString("p", AccountStorage.MD5.getMD5Str(pw));

        // "e" and "b" are always present, empty by default, and "e" is overwritten with the
        // address when one is given; "g" is always sent as 0.
        obj.putUtfString("e", "");
        obj.putUtfString("b", "");
        if (!CommonUtil.isEmpty(bindMailAddr)) {
            obj.putUtfString("e", bindMailAddr);
        }
        obj.putInt("g", 0);
        sfs.send(new ExtensionRequest("re2", obj));
    }

    // 修改昵称
    public void csChangeNickName(String name) {

        // The "ecnn" reply decides locally whether this was the free first rename or a paid one.
        CommonProgressDialog.showProgess();

        addEvent();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("n", name);
        sfs.send(new ExtensionRequest("cnn", obj));
    }

    /**
     * Both passwords are hashed before sending, and the new hash is kept as a temporary value; the
     * "ecpw" reply's status is forwarded unchanged as 1004.
     */
    public void csChangePw(String oldPw, String newPw, String bindMailAddress) {
        AppData.getInstance().getLoginData().setTempPasswordMD5(AccountStorage.MD5.getMD5Str(newPw));

        CommonProgressDialog.showProgess();

        addEvent();
        ISFSObject obj = new SFSObject();
        obj.putUtfString("op", AccountStorage.MD5.getMD5Str(oldPw));
        obj.putUtfString("np", AccountStorage.MD5.getMD5Str(newPw));
        if (!CommonUtil.isEmpty(bindMailAddress)) {
            obj.putUtfString("e", bindMailAddress);
        }

        sfs.send(new ExtensionRequest("cpw", obj));
    }

    /**
     * Sent only from the "ems" branch when the server's data version is newer; no addEvent is
     * needed because the login flow has not removed the listeners at that point.
     */
    private void loadConfigData() {
        showProgress(); // 显示一个进度条
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("c", sfso));
    }

    /**
     * Sent at the end of handleLoginAoe2 with an empty object; its "ems" reply carries "data_ver".
     */
    private void updateConfigData() {
        showProgress(); // 显示一个进度条
        ISFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("ms", sfso));
    }

    public void csGetServerList() {
        CommonProgressDialog.showProgess();

        // Only extensionResponse is registered here, and the "egsl" branch removes only that
        // listener, leaving the others as they were.
        sfs.addEventListener("extensionResponse", this);
        SFSObject sfso = new SFSObject();
        sfs.send(new ExtensionRequest("gsl",
                sfso));
    }

    /**
     * Extension replies are split by their "cmd" argument, and their "params" are cast to
     * SFSObject; other events are matched by type name, ignoring case.
     */
    @Override
    public void dispatch(BaseEvent event) throws SFSException {

        if (event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            final ISFSObject param = (SFSObject) event.getArguments().get(
                    "params");

            // 登陆游戏
            if ("es".equals(cmd)
                    || "ebl".equals(cmd)) {
                handleLoginAoe2(param);

            } else if ("c".equals(cmd)) {
                // 解析配置
                ReadConfigData.readData(param);
                // The version is saved only after readData returns, so a parsing failure leaves
                // the old version stored; 1000 is sent as both the code and the value.
                AccountStorage.getInstance().saveConfigVer(pendingDataVer);

                sendDlgEvent(1000,
                        1000);

                removeEvent();

                CommonProgressDialog.clseProgresss();

                // 修改密码
            } else if ("ecpw".equals(cmd)) {
                sendDlgEvent(1004,
                        param.getInt("status"));

                removeEvent();

                CommonProgressDialog.clseProgresss();

                // 改昵称
            } else if ("ecnn".equals(cmd)) {
                int status = param.getInt("status");

                // 第一次免费
                int changeName = AppData.getInstance().getCityInfo()
                        .getChangeName();
                // Example: changeName 0 and status 0 only mark the free rename as used; changeName
                // 1 and status 0 take 9 gold locally; any non-zero status changes nothing but is
                // still forwarded as 1005.
                if (changeName != 1 && status == 0) {
                    AppData.getInstance().getCityInfo().setChangeName(1);
                } else {
                    if (status == 0) {
                        // 改名费用
                        AppData.getInstance().getCityInfo()
                                .decreaseGold(9);
                    }
                }

                sendDlgEvent(1005, status);

                removeEvent();

                CommonProgressDialog.clseProgresss();
                // 绑定
            } else if ("ere".equals(cmd)
                    || "ere2".equals(cmd)) {
                int status = param.getInt("status");
                sendDlgEvent(1002, status);

                removeEvent();

                CommonProgressDialog.clseProgresss();
            } else if ("egsl".equals(cmd)) {
                // 服务列表
                SFSArray list = (SFSArray) param.getSFSArray("list");
                // The value returned by ServerItemData.setServerList is what the dialog handler
                // receives with code 1007.
                sendDlgEvent(1007,
                        ServerItemData.setServerList(list));

                sfs.removeEventListener("extensionResponse", this);

                CommonProgressDialog.clseProgresss();
            } else if ("ems".equals(cmd)) {
                // Example: server 12 against local 11 stores 12 as pending and requests "c",
                // keeping the listeners and progress dialog open; 11 against 11, or lower, reads
                // the local XML and signals 1000 at once.
                int dataVer = param.getInt("data_ver");
                int localDataVer = AccountStorage.getInstance().getDataVer();
                if (dataVer > localDataVer) {
                    pendingDataVer = dataVer;
                    loadConfigData();
                } else {
                    removeEvent();

                    ReadXmlUtil.readXml();

                    sendDlgEvent(1000,
                            1000);

                    CommonProgressDialog.clseProgresss();
                }
            }

        } else if (event.getType().equalsIgnoreCase("logout")) {

            removeEvent();
            sendDlgEvent(1006, 1006);

            Log.d("AOE", "LOGOUT");

        } else if (event.getType().equalsIgnoreCase("loginError")) {
            // 登录出错处理
            removeEvent();
            Log.d("AOE", event.getArguments().get("errorMessage").toString());

            // A message longer than two characters is split on commas as status, ip, port, zone,
            // server id and a channel argument; only status "10" acts on it, and a shorter message
            // is shown as the error itself.
            String msg = event.getArguments().get("errorMessage").toString();
            if (msg.length() > 2) {
                try {
                    String[] config = msg.split(",");
                    String status = config[0];

                    if ("10".equals(status)) {
                        AppData.getInstance().getLoginData().setIp(config[1]);
                        AccountStorage.getInstance().setIp(config[1]);
                        AppData.getInstance().getLoginData()
                                .setPort(Integer.valueOf(config[2]));
                        AccountStorage.getInstance().setPort(Integer.valueOf(config[2]));
                        AppData.getInstance().getLoginData().setZone(config[3]);
                        AccountStorage.getInstance().setZone(config[3]);
                        // A missing field or a non-numeric port or id throws into the catch, which
                        // shows the server version error; the ip, port and zone written before the
                        // failing field stay written.
                        final int serverId = Integer.parseInt(config[4]);

                        CloudAnalysisUitl.completeMilestone(4, 8);

                        // The current analytics app id is saved as the old one before
                        // updatePublishChannelArgs derives the new one from the server id, and
                        // analytics is then switched to the new id.
                        AppData.getInstance().getLoginData().setOldXingAppId(AppData.getInstance().getLoginData().getXingCouldAppId());
                        AppData.getInstance().getLoginData().updatePublishChannelArgs(serverId, config[5]);

                        // 切换服务器
                        CloudAnalytic.instance().setGameAppid(AppData.getInstance().getLoginData().getXingCouldAppId());
                        CloudAnalytic.instance().update(GameContext.getActivityInstance());
                        DebugUtil.debugRemoteLog("changeServer", "");
                        Log.d("AOE", "connect ip=" + config[4] + "|||" + config[5]);

                        // 在主线程进行connect动作
                        GameContext.getActivityInstance().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ConnectionLogic connectionLogic = new ConnectionLogic(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        CloudAnalysisUitl.xingVist(AppData.getInstance().getLoginData().getXingCouldAppId());
                                        aoeLoginAuto();
                                    }
                                });

                                // The NetworkLogic listener is detached only around the disconnect
                                // and reattached before connecting again, so that order must be
                                // kept.
                                NetworkLogic.instance().removeListener();
                                connectionLogic.disconnect();
                                NetworkLogic.instance().addListener();
                                connectionLogic.conncet();

                                Log.d("AOE", "connect rest conn");
                            }

                        });
                    }
                } catch (final Exception e) {
                    CloudAnalysisUitl.resetXingCloudApp();
                    DialogUtil.showLoginEro(GameContext.getActivityInstance().getResources()
                            .getString(R.string.login_error_server_ver), null);
                }
            } else {
                // Short messages are shown as they are, after the analytics app is reset.
                CloudAnalysisUitl.resetXingCloudApp();
                DialogUtil.showLoginError(msg);
            }
        } else if (event.getType().equalsIgnoreCase("socketError")) {
            // This branch only runs if socketError was registered elsewhere, since addEvent does
            // not add it.
            removeEvent();
        }
    }

    /**
     * Reads the login reply into a fresh CityInfoData and puts it into AppData only after every
     * field has been read, so a failure midway leaves the previous city data in place; afterwards
     * it persists the account and starts the config version check.
     */
    private void handleLoginAoe2(ISFSObject param) {
        // 统计
        DebugUtil.debugRemoteLog("loginSucess", "");

        CityInfoData cityInfo = new CityInfoData();
        // 服务器当前时间
        cityInfo.setWorldTime(param.getInt("timestamp"));
        // 未读信件
        cityInfo.setNewLetterCount(param.getInt("letter"));

        // 初始化城市数据
        // 金币金额
        SFSObject goldSfs = (SFSObject) param.getSFSObject("gold");
        cityInfo.setGold(goldSfs.getInt("gold"));
        cityInfo.setHeroPrice(goldSfs.getInt("hero_price"));
        cityInfo.setUsername(goldSfs.getUtfString("username"));
        Log.d("username", cityInfo.getUserName());
        cityInfo.setChangeName(goldSfs.getInt("change_name")); // 0.还未改过名，1.已经改过
        cityInfo.setHeroMax(goldSfs.getInt("hero_max"));// 最大英雄号
        cityInfo.setNickName(goldSfs.getUtfString("nickname"));
        // This money value is overwritten further down by the one in the "resource" object.
        cityInfo.setMoney(goldSfs.getDouble("money"));

        // 服务器ID
        cityInfo.setServerId(param.getInt("serverid"));
        // 新手指导
        cityInfo.setBeginnersGuide(param.getByte("g"));
        // 活动地址
        cityInfo.setNewsUrl(param.getUtfString("news_url"));
        // 任务
        cityInfo.setTaskStatus(param.getInt("t"));
        // "n" is read only when "t" is 1, so in any other case the task count keeps the
        // CityInfoData default.
        if (param.getInt("t") == 1) { // 如果有未领取的奖励
            cityInfo.setTaskNum(param.getInt("n"));
        }

        // Optional keys: a missing "task" or "status" becomes 0 rather than keeping an earlier
        // value, because the object is new.
        if (param.containsKey("task")) {
            cityInfo.setCurrentTask(param.getInt("task"));
        } else {
            cityInfo.setCurrentTask(0);
        }
        if (param.containsKey("status")) {
            cityInfo.setCurrentTaskStatus(param.getInt("status"));// 标记当前任务状态
        } else {
            cityInfo.setCurrentTaskStatus(0);// 标记当前任务状态
        }

        cityInfo.setVillageId(param.getInt("villageid"));
        cityInfo.setLotteryFree(param.getBool("lottery"));

        SFSObject rateSfs = (SFSObject) param.getSFSObject("rate");
        cityInfo.setRateCrop(rateSfs.getInt("rate_crop")); // 农田增长率
        // [概率加成]
        cityInfo.setRateIron(rateSfs.getInt("rate_iron")); // [概率加成]
        cityInfo.setRateMoney(rateSfs.getInt("rate_money")); // [概率加成]
        cityInfo.setRatePerson(rateSfs.getInt("rate_person")); // [概率加成]
        cityInfo.setRateStone(rateSfs.getInt("rate_stone")); // [概率加成]
        cityInfo.setRateWood(rateSfs.getInt("rate_wood")); // [概率加成]

        // 英雄数量
        cityInfo.setHeroNum(param.getInt("hero_num"));

        // 初始化Tips
        SFSArray tips = (SFSArray) param.getSFSArray("tips");
        // Tips are converted from the synced array before the tick manager refreshes them on the
        // UI thread.
        cityInfo.setTips(UpgradeData.fromSyncTips(tips));

        TickManager.getInstance().refreshTipsOnUIThread();

        // 用户信息
        SFSObject general = (SFSObject) param.getSFSObject("general");
        cityInfo.setUserTitle(general.getUtfString("title"));
        cityInfo.setLevel(general.getInt("level"));
        cityInfo.setPrestige(general.getInt("prestige"));
        // 用户的时区：格式：+/-xx，如+08
        cityInfo.setTimeZone(param.getUtfString("timezone"));

        SFSObject resLevel = (SFSObject) param.getSFSObject("level");
        // 铁矿1等级
        cityInfo.setIronMine1Lv(resLevel.getInt("iron_mine_1"));
        cityInfo.setIronMine2Lv(resLevel.getInt("iron_mine_2"));
        cityInfo.setIronMine3Lv(resLevel.getInt("iron_mine_3"));
        cityInfo.setIronMine4Lv(resLevel.getInt("iron_mine_4"));

        // 伐木场
        cityInfo.setLumberMill1Lv(resLevel.getInt("lumber_mill_1"));
        cityInfo.setLumberMill2Lv(resLevel.getInt("lumber_mill_2"));
        cityInfo.setLumberMill3Lv(resLevel.getInt("lumber_mill_3"));
        cityInfo.setLumberMill4Lv(resLevel.getInt("lumber_mill_4"));

        // 石矿
        cityInfo.setStoneMine1Lv(resLevel.getInt("stone_mine_1"));
        cityInfo.setStoneMine2Lv(resLevel.getInt("stone_mine_2"));
        cityInfo.setStoneMine3Lv(resLevel.getInt("stone_mine_3"));
        cityInfo.setStoneMine4Lv(resLevel.getInt("stone_mine_4"));

        // 农田Lv
        cityInfo.setCropland1Lv(resLevel.getInt("cropland_1"));
        cityInfo.setCropland2Lv(resLevel.getInt("cropland_2"));
        cityInfo.setCropland3Lv(resLevel.getInt("cropland_3"));
        cityInfo.setCropland4Lv(resLevel.getInt("cropland_4"));

        // 种植，采掘等
        cityInfo.setPlanting(resLevel.getInt("planting"));// 种植
        cityInfo.setDigging(resLevel.getInt("digging"));// 采掘
        cityInfo.setSmeltingLv(resLevel.getInt("smelting"));// 冶铁
        cityInfo.setWoodCuttingLv(resLevel.getInt("wood_cutting"));// 伐木

        cityInfo.setCityHall(resLevel.getInt("main_building"));
        cityInfo.setCitywall(resLevel.getInt("citywall"));
        cityInfo.setWarehouse(resLevel.getInt("warehouse"));
        cityInfo.setBarracksLv(resLevel.getInt("barracks"));

        SFSObject res = (SFSObject) param.getSFSObject("resource");
        // 资源：人口、粮草、石材、铁矿、木材、金币
        cityInfo.setPopulation(res.getDouble("population")); // 人口
        cityInfo.setCrop(res.getDouble("crop")); // 粮草
        cityInfo.setStone(res.getDouble("stone")); // 石材
        cityInfo.setIron(res.getDouble("iron")); // 铁矿
        cityInfo.setWood(res.getDouble("wood")); // 木材
        // Overwrites the money read from the "gold" object, so the resource value is the one kept.
        cityInfo.setMoney(res.getDouble("money")); // 金币

        cityInfo.setCatapultNum(res.getInt("catapult")); // 投石车数量
        cityInfo.setInfantryNum(res.getInt("infantry")); // 步兵
        cityInfo.setArcherNum(res.getInt("archer")); // 弓箭手
        cityInfo.setCavalryNum(res.getInt("cavalry")); // 骑兵
        cityInfo.setTrainingNum(res.getInt("training")); // 训练中

        cityInfo.setCapital(res.getInt("capital")); // 是否为首都
        cityInfo.setUserId(res.getInt("id")); // 玩家ID
        cityInfo.setX(res.getInt("x")); // 领地坐标
        cityInfo.setY(res.getInt("y"));

        cityInfo.setMaxStore(res.getInt("max_store")); // 仓库容量上限
        cityInfo.setFreePerson(res.getInt("free")); // 空闲人口
        cityInfo.setWorker(res.getInt("worker")); // 工人
        cityInfo.setMax_population(res.getInt("max_population")); // 最大人口
        cityInfo.setTroop(res.getInt("troop")); // 领地内士兵数

        cityInfo.setVipt(param.getInt("vipt"));
        cityInfo.setRegister(param.getBool("register")); // 已经注册用户
        cityInfo.setServerName(param.getUtfString("server")); // 服务器名称
        cityInfo.setActivityRewardCount(param.getInt("reward_activity_count")); // 活动领取
        cityInfo.setActivityUnreadCount(param.getInt("unread_activity_count")); // 活动未读

        // Without "mut", the map unit time keeps the CityInfoData default.
        if (param.containsKey("mut")) {
            cityInfo.setMapUnitTime(param.getInt("mut")); // 加速后的世界地图行军耗时
        }

        if (param.containsKey("login_gift")) {
            SFSObject login_gift = (SFSObject) param.getSFSObject("login_gift");
            LoginGiftData gift = new LoginGiftData();
            int base = login_gift.getInt("base");
            gift.setBase(base);
            // Base 0 gives an empty gift array without reading type, count or gifts; otherwise the
            // gifts are copied in order, for example [3, 5] becomes {3, 5}, and "head" is
            // optional.
            if(base != 0){
                gift.setType(login_gift.getInt("type"));
                gift.setCount(login_gift.getInt("count"));
                SFSArray giftsAry = (SFSArray) login_gift.getSFSArray("gifts");
                int[] giftsData = new int[giftsAry.size()];
                for (int i = 0; i < giftsAry.size(); i++) {
                    giftsData[i] = giftsAry.getInt(i);
                }

                if (login_gift.containsKey("head")) {
                    gift.setHeroHeadPic(login_gift.getInt("head"));
                }

                gift.setGiftData(giftsData);
            } else {
                gift.setGiftData(new int[0]);
            }

            cityInfo.setLoginGift(gift);
        }

        if (param.containsKey("password")) {
            // A differing password only logs a warning; the username and hash from the reply
            // always replace the stored ones, so the next aoeLoginAuto uses them.
            if (!param.getUtfString("password").equals(AccountStorage.getInstance().getPasswordMD5())) {
                DebugLog.w("AOE-Login","!!!warning..Password have been changed..");
            }
            AccountStorage.getInstance().setUsername(param.getUtfString("username"));
            AccountStorage.getInstance().setPassword_aoe2_md5(param.getUtfString("password"));
        }

        // Only from here on do other readers of AppData see the new city data.
        AppData.getInstance().setCityInfo(cityInfo);

        CloudAnalysisUitl.tarckUserInfo();

        // 对比大版本更新配表
        updateConfigData();

        // The server info and account are persisted after the "ms" request is sent; the request
        // does not wait on them.
        AccountStorage.getInstance().saveServerInfo();

        AccountStorage.getInstance().saveAOE2();

        // update init XingCould
        CloudAnalysisUitl.xingVist(AppData.getInstance().getLoginData().getXingCouldAppId());
        }

    /**
     * Mirrors addEvent; most reply branches call it, so one finished response ends listening until
     * the next request adds the listeners again.
     */
    @Override
    public void removeEvent() {
        sfs.removeEventListener("extensionResponse", this);
        sfs.removeEventListener("login", this);
        sfs.removeEventListener("loginError", this);
        sfs.removeEventListener("logout", this);
    }

}
