/*
 * Holds one player's city state as a serializable bean: identity, map position, building levels,
 * resource stocks, soldier counts, tasks, VIP time and assorted counters. Gold, the five resources
 * and free population have mutators that post a "resource_changed" notification through the shared
 * NotificationCenter, with a flag telling whether the change raised the value. The add methods for
 * wood, stone, iron and crop cap the stock at maxStore, and money is never capped. Asset type
 * codes 1 to 5 stand for wood, stone, iron, crop and money in addAssetsValue, getAssetsValue,
 * canPutAssetsToStore and isFirstFulled_Store. VIP time is counted down lazily each time getVipt
 * is read.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.manager.NotificationCenter;
import com.dalrolio.core.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityInfoData implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it stops instances serialized under
     * the old value from being read back.
     */
    private static final long serialVersionUID = 8957132249133646373L;

    /**
     * Compared by isOwner; kept apart from the owner field, which nothing in this class reads.
     */
    private int userId;

    public void setHavaActivityReward(Boolean havaActivityReward) {
        this.havaActivityReward = havaActivityReward;
    }

    public Boolean getHavaActivityReward() {
        return havaActivityReward;
    }

    /**
     * A Boolean wrapper, so it stays null until set, and a caller that unboxes the getter's result
     * to a primitive boolean gets a NullPointerException in that case.
     */
    private Boolean havaActivityReward;

    private int hasalliance;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String uuid;

    /**
     * Stored independently of x and y; no method here keeps the two pairs in step.
     */
    private int mapCenterX;
    private int mapCenterY;

    public int getMapCenterX() {
        return mapCenterX;
    }

    public void setMapCenterX(int mapCenterX) {
        this.mapCenterX = mapCenterX;
    }

    public int getMapCenterY() {
        return mapCenterY;
    }

    public void setMapCenterY(int mapCenterY) {
        this.mapCenterY = mapCenterY;
    }

    //聊天室
    private List<ChatItemData> chatList = new ArrayList<ChatItemData>();

    public List<ChatItemData> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatItemData> chatList) {
        this.chatList = chatList;
    }



    private int rateCrop;// 农产
    private int rateMoney;// 铜币
    private int rateStone;// 石料
    private int rateWood;// 伐木
    /**
     * A raw List, so no element type is checked on set or get.
     */
    private List buff; // buff

    private int level;// 等级
    private String nickName; //昵称
    private int prestige;// 声望
    private String timeZone; // 时区

    private String userTitle;
    private int ironMine1Lv;// 铁矿1等级
    private int ironMine2Lv;// 铁矿2等级
    private int ironMine3Lv;// 铁矿3等级
    private int ironMine4Lv;// 铁矿4等级
    private int lumberMill1Lv;// 伐木1等级
    private int lumberMill2Lv;// 伐木2等级
    private int lumberMill3Lv;// 伐木3等级
    private int lumberMill4Lv;// 伐木4等级
    private int cropland1Lv;// 农田1等级
    private int cropland2Lv;// 农田2等级
    private int cropland3Lv;// 农田3等级
    private int cropland4Lv;// 农田4等级
    private int citywall;// 城墙等级
    private int cityHall;// 市政厅等级
    private int barracksLv;// 兵营等级
    private int woodCuttingLv;// 伐木场等级
    private int smeltingLv;// 冶炼场等级
    private int digging;// 采矿场等级
    private int planting;// 农耕等级
    private int stoneMine1Lv;// 石矿1等级
    private int stoneMine2Lv;// 石矿2等级
    private int stoneMine3Lv;// 石矿3等级
    private int stoneMine4Lv;// 石矿4等级
    /**
     * A Double wrapper with no initial value, so getPopulation returns null until setPopulation is
     * called.
     */
    private Double population;// 人口
    private int max_population;// 最大人口
    private int owner;
    /**
     * Fixed at four slots, indexed 0 infantry, 1 cavalry, 2 archer, 3 catapult by the per-type
     * accessors and by the indexed soldier methods; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] soldiers = new int[4];//目前在城内的兵 按照[步兵，骑兵，弓兵，投石兵]排列
    private int trainingNum; // 正在训练的兵数量
    private int maxStore;// 最大存储
    /**
     * The five resources start at 0.0 rather than null, so the comparisons in the setters and the
     * arithmetic in the add methods can unbox them on a fresh instance.
     */
    private Double crop = 0.0;// 食物
    private Double stone = 0.0;// 石头
    private Double iron = 0.0;// 铁
    private Double wood = 0.0;// 木头
    private Double money = 0.0;// 货币

    private int x;
    private int y;
    private int gold; // 金币
    private int villageId; // 领主城市id
    private int warehouse; // 矿仓容量
    private int capital; // 话费能力容量（上限）
    private int freePerson;// 闲置人口
    private int worker; // 工人
    private int vipt;// vip剩余时间，秒数
    private boolean isLottery; // 是否可以免费抽取
    private int mapUnitTime; // 跑图基础时间
    private int heroNum;
    private int heroMax; //最大英雄点数
    private int heroPrice; //英雄点数价格
    private String newsUrl; // 战报地址
    private int changeName; //更改名 id
    private int unfinishedTasks;
    private int currentTask;
    private int currentTaskStatus;
    private String serverName;
    private int serverId;
    private boolean register;

    private int rateIron;// 铁矿产量加成
    private int ratePerson;// 人口加成
    private int taskStatus;
    private int taskNum;
    private byte BeginnersGuide;
    private int activityRewardCount;
    private int activityUnreadCount;

    private LoginGiftData loginGift;

    public LoginGiftData getLoginGift() {
        return loginGift;
    }

    public void setLoginGift(LoginGiftData loginGift) {
        this.loginGift = loginGift;
    }

    /**
     * True only when a gift object is present and its base value is non-zero; a gift whose base is
     * 0 counts as none.
     */
    public boolean hasLoginGift() {
        if (loginGift != null && loginGift.getBase() != 0) {
            return true;
        }

        return false;
    }

    public int getHasalliance() {
        return hasalliance;
    }

    public void setHasalliance(int hasalliance) {
        this.hasalliance = hasalliance;
    }

    /**
     * Static, so one map is shared by every instance, and it is not written out when an instance
     * is serialized.
     */
    private static Map<Integer, Integer> payInfo = new HashMap<Integer, Integer>();//充值信息

    /**
     * Each call puts the same six fixed key and value pairs into the shared map, overwriting those
     * keys and keeping any other entries, then returns the live map rather than a copy. A map
     * installed through setPayInfo must therefore accept put, and a null one makes this call
     * throw.
     */
    public static Map<Integer, Integer> getPayInfo()
    {
        payInfo.put(104, 9);
        payInfo.put(103, 50);
        payInfo.put(101, 120);
        payInfo.put(102, 270);
        payInfo.put(105, 750);
        payInfo.put(106, 1600);
        return payInfo;
    }

    /**
     * Replaces the map for all instances at once; the next getPayInfo call still adds its six
     * entries into whatever map is installed here.
     */
    public static void setPayInfo(Map<Integer, Integer> payInfo) {
        CityInfoData.payInfo = payInfo;
    }

    public void setTips(List<UpgradeData> tips) {
        this.tips = tips;
    }

    public List<UpgradeData> getTips() {
        return tips;
    }

    /**
     * 加速列表（包含上四个农田的升级）
     */
    private List<UpgradeData> tips;

    public int getStoneMine1Lv() {
        return stoneMine1Lv;
    }

    public void setStoneMine1Lv(int stoneMine1Lv) {
        this.stoneMine1Lv = stoneMine1Lv;
    }

    public int getStoneMine2Lv() {
        return stoneMine2Lv;
    }

    public void setStoneMine2Lv(int stoneMine2Lv) {
        this.stoneMine2Lv = stoneMine2Lv;
    }

    public int getStoneMine3Lv() {
        return stoneMine3Lv;
    }

    public void setStoneMine3Lv(int stoneMine3Lv) {
        this.stoneMine3Lv = stoneMine3Lv;
    }

    public int getStoneMine4Lv() {
        return stoneMine4Lv;
    }

    public void setStoneMine4Lv(int stoneMine4Lv) {
        this.stoneMine4Lv = stoneMine4Lv;
    }

    /**
     * Kept as the array given; nothing here converts between it and mapAry.
     */
    private Object[][] maps;

    public Object[][] getMaps() {
        return maps;
    }

    public void setMaps(Object[][] maps) {
        this.maps = maps;
    }

    public List<GoeMapData> getMapAry() {
        return mapAry;
    }

    public void setMapAry(List<GoeMapData> mapAry) {
        this.mapAry = mapAry;
    }

    /**
     * 地图信息
     */
    private List<GoeMapData> mapAry;

    /**
     * 当前士兵总数
     */
    private int troop;


    public int getTroop() {
        return troop;
    }

    public void setTroop(int troop) {
        this.troop = troop;
    }

    /**
     * Applies a signed delta, so a negative argument lowers the total; no bound is checked.
     */
    public void addTroop(int add)
    {
        troop += add;
    }

    public int getCapital() {
        return capital;
    }

    public void setCapital(int capital) {
        this.capital = capital;
    }

    public int getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(int warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * 新的信件数（邮件+联盟）
     */
    private int newLetterCount;

    public int getNewLetterCount() {
        return newLetterCount;
    }

    public void setNewLetterCount(int newLetterCount) {
        this.newLetterCount = newLetterCount;
    }

    public int getHeroPrice() {
        return heroPrice;
    }

    public void setHeroPrice(int heroPrice) {
        this.heroPrice = heroPrice;
    }

    public int getGold() {
        return gold;
    }

    /**
     * Subtracts the amount as given with no lower bound, and always posts false as the increase
     * flag, whatever the sign of the amount.
     */
    public void decreaseGold(int gold) {
        this.gold = this.gold - gold;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", false);

    }

    /**
     * Posts false as the increase flag even though gold rises, unlike the resource add methods,
     * which take the flag from the sign of the amount.
     */
    public void addGold(int gold) {
        this.gold = this.gold + gold;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", false);

    }

    public void setGold(int gold) {
        // The comparison must run before the assignment, or it would compare the new value with
        // itself; with gold at 100, setGold(150) posts true and setGold(100) posts false.
        boolean isAdd = gold > this.gold;
        this.gold = gold;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Reads the username field declared further down beside mVipLastUpdateTime.
     */
    public String getUserName() {
        return username;
    }

    public void setUsername(String username1) {
        this.username = username1;
    }


    public int getChangeName() {
        return changeName;
    }

    public void setChangeName(int changeName) {
        this.changeName = changeName;
    }

    public int getHeroMax() {
        return heroMax;
    }

    public void setHeroMax(int heroMax) {
        this.heroMax = heroMax;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName1) {
        this.nickName = nickName1;
    }



    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }

    public void setUnfinishedTasks(int unfinishedTasks) {
        this.unfinishedTasks = unfinishedTasks;
    }

    public byte getBeginnersGuide() {
        return BeginnersGuide;
    }

    public void setBeginnersGuide(byte beginnersGuide) {
        BeginnersGuide = beginnersGuide;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }



    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

//领地任务
    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }
    public int getVillageId() {
        return villageId;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }

    /**
     * Reads the isLottery field.
     */
    public boolean isLotteryFree() {
        return isLottery;
    }

    public void setLotteryFree(boolean isLottery) {
        this.isLottery = isLottery;
    }

    public int getRateCrop() {
        return rateCrop;
    }

    public void setRateCrop(int rateCrop) {
        this.rateCrop = rateCrop;
    }

    public int getRateMoney() {
        return rateMoney;
    }

    public void setRateMoney(int rateMoney) {
        this.rateMoney = rateMoney;
    }

    public int getRateStone() {
        return rateStone;
    }

    public void setRateStone(int rateStone) {
        this.rateStone = rateStone;
    }

    public int getRateWood() {
        return rateWood;
    }

    public void setRateWood(int rateWood) {
        this.rateWood = rateWood;
    }

    public int getHeroNum() {
        return heroNum;
    }

    public void setHeroNum(int heroNum) {
        this.heroNum = heroNum;
    }

    public List getBuff() {
        return buff;
    }

    public void setBuff(List buff) {
        this.buff = buff;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPrestige() {
        return prestige;
    }

    public void setPrestige(int prestige) {
        this.prestige = prestige;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getLumberMill1Lv() {
        return lumberMill1Lv;
    }

    public void setLumberMill1Lv(int lumberMill1Lv) {
        this.lumberMill1Lv = lumberMill1Lv;
    }

    public int getLumberMill2Lv() {
        return lumberMill2Lv;
    }

    public void setLumberMill2Lv(int lumberMill2Lv) {
        this.lumberMill2Lv = lumberMill2Lv;
    }

    public int getLumberMill3Lv() {
        return lumberMill3Lv;
    }

    public void setLumberMill3Lv(int lumberMill3Lv) {
        this.lumberMill3Lv = lumberMill3Lv;
    }

    public int getLumberMill4Lv() {
        return lumberMill4Lv;
    }

    public void setLumberMill4Lv(int lumberMill4Lv) {
        this.lumberMill4Lv = lumberMill4Lv;
    }

    public int getIronMine1Lv() {
        return ironMine1Lv;
    }

    public void setIronMine1Lv(int ironMine1Lv) {
        this.ironMine1Lv = ironMine1Lv;
    }

    public int getIronMine2Lv() {
        return ironMine2Lv;
    }

    public void setIronMine2Lv(int ironMine2Lv) {
        this.ironMine2Lv = ironMine2Lv;
    }

    public int getIronMine3Lv() {
        return ironMine3Lv;
    }

    public void setIronMine3Lv(int ironMine3Lv) {
        this.ironMine3Lv = ironMine3Lv;
    }

    public int getIronMine4Lv() {
        return ironMine4Lv;
    }

    public void setIronMine4Lv(int ironMine4Lv) {
        this.ironMine4Lv = ironMine4Lv;
    }

    public int getCropland1Lv() {
        return cropland1Lv;
    }

    public void setCropland1Lv(int cropland1Lv) {
        this.cropland1Lv = cropland1Lv;
    }

    public int getCropland2Lv() {
        return cropland2Lv;
    }

    public void setCropland2Lv(int cropland2Lv) {
        this.cropland2Lv = cropland2Lv;
    }

    public int getCropland3Lv() {
        return cropland3Lv;
    }

    public void setCropland3Lv(int cropland3Lv) {
        this.cropland3Lv = cropland3Lv;
    }

    public int getCropland4Lv() {
        return cropland4Lv;
    }

    public void setCropland4Lv(int cropland4Lv) {
        this.cropland4Lv = cropland4Lv;
    }

    public int getCitywall() {
        return citywall;
    }

    public void setCitywall(int citywall) {
        this.citywall = citywall;
    }

    public int getCityHall() {
        return cityHall;
    }

    public void setCityHall(int cityHall) {
        this.cityHall = cityHall;
    }

    public int getBarracksLv() {
        return barracksLv;
    }

    public void setBarracksLv(int barracksLv) {
        this.barracksLv = barracksLv;
    }

    public int getWoodCuttingLv() {
        return woodCuttingLv;
    }

    public void setWoodCuttingLv(int woodCuttingLv) {
        this.woodCuttingLv = woodCuttingLv;
    }

    public int getSmeltingLv() {
        return smeltingLv;
    }

    public void setSmeltingLv(int smeltingLv) {
        this.smeltingLv = smeltingLv;
    }

    public int getDigging() {
        return digging;
    }

    public void setDigging(int digging) {
        this.digging = digging;
    }

    public int getPlanting() {
        return planting;
    }

    public void setPlanting(int planting) {
        this.planting = planting;
    }

    public Double getPopulation() {
        return population;
    }

    public void setPopulation(Double population) {
        this.population = population;
    }

    public int getMax_population() {
        return max_population;
    }

    public void setMax_population(int p) {
        this.max_population = p;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    /**
     * Slot 0 of soldiers; the archer accessors use slot 2 and the cavalry ones slot 1, not the
     * order in which the methods appear.
     */
    public int getInfantryNum() {
        return soldiers[0];
    }

    public void setInfantryNum(int infantryNum) {
        this.soldiers[0] = infantryNum;
    }

    public int getArcherNum() {
        return soldiers[2];
    }

    public void setArcherNum(int archerNum) {
        this.soldiers[2] = archerNum;
    }

    public int getCavalryNum() {
        return soldiers[1];
    }

    public void setCavalryNum(int cavalryNum) {
        this.soldiers[1] = cavalryNum;
    }

    public int getCatapultNum() {
        return soldiers[3];
    }

    public void setCatapultNum(int catapultNum) {
        this.soldiers[3] = catapultNum;
    }

    public int getTrainingNum() {
        return trainingNum;
    }

    public void setTrainingNum(int trainingNum) {
        this.trainingNum = trainingNum;
    }

    public int getMaxStore() {
        return maxStore;
    }

    public void setMaxStore(int maxStore) {
        this.maxStore = maxStore;
    }

    public Double getCrop() {
        return crop;
    }

    public void setCrop(Double crop) {
        // Unboxes the argument, so a null value throws NullPointerException; unlike addCrop, the
        // new value is stored with no cap against maxStore.
        boolean isAdd = crop > this.crop;
        this.crop = crop;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    /**
     * The flag comes from the sign of the amount, not from the resulting change, so a capped add
     * still posts true. With maxStore 1000 and crop 950, addCrop(80) leaves 1000 and addCrop(-100)
     * leaves 850 with false; a negative sum is kept as is, so crop 50 with addCrop(-80) gives -30.
     */
    public void addCrop(double crop) {
        boolean isAdd = crop > 0;
        // Assigning maxStore exactly, rather than letting the sum overshoot, is what lets
        // isFirstFulled_Store test for a full store with ==.
        if ((this.crop + crop) > maxStore) {
            this.crop = (double) maxStore;
        } else {
            this.crop = this.crop + crop;
        }
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    public Double getStone() {
        return stone;
    }

    public void setStone(Double stone) {
        boolean isAdd = stone > this.stone;
        this.stone = stone;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }


    /**
     * Same rules as addCrop, applied to stone: capped at maxStore, no floor, and the flag taken
     * from the sign of the amount.
     */
    public void addStone(double stone) {
        boolean isAdd = stone > 0;
        if ((this.stone + stone) > maxStore) {
            this.stone = (double) maxStore;
        } else {
            this.stone = this.stone + stone;
        }
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    public Double getIron() {
        return iron;
    }

    public void setIron(Double iron) {
        boolean isAdd = iron > this.iron;
        this.iron = iron;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    /**
     * Same rules as addCrop, applied to iron.
     */
    public void addIron(double iron) {
        boolean isAdd = iron > 0;
        if ((this.iron + iron) > maxStore) {
            this.iron = (double) maxStore;
        } else {
            this.iron = this.iron + iron;
        }
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    public Double getWood() {
        return wood;
    }

    public void setWood(Double wood) {
        boolean isAdd = wood > this.wood;
        this.wood = wood;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);
    }

    /**
     * Same rules as addCrop, applied to wood.
     */
    public void addWood(double wood) {
        boolean isAdd = wood > 0;
        if ((this.wood + wood) > maxStore) {
            this.wood = (double) maxStore;
        } else {
            this.wood = this.wood + wood;
        }
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        boolean isAdd = money > this.money;
        this.money = money;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    /**
     * The only resource add without a maxStore cap, which matches canPutAssetsToStore always
     * answering true for money.
     */
    public void addMoney(double money) {
        boolean isAdd = money > 0;
        this.money = this.money + money;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);

    }

    /**
     * Takes a Double, so a null argument throws NullPointerException on unboxing; the flag is
     * always false, even for a negative amount.
     */
    public void decreaseMoney(Double money) {
        this.money = this.money - money;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", false);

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

    public int getFreePerson() {
        return freePerson;
    }

    /**
     * The only population setter that posts resource_changed; setWorker and setPopulation post
     * nothing.
     */
    public void setFreePerson(int freePerson) {
        boolean isAdd = (freePerson > this.freePerson);
        this.freePerson = freePerson;
        NotificationCenter.sharedNotifCenter().postNotification(
                "resource_changed", isAdd);
    }

    public int getWorker() {
        return worker;
    }

    public void setWorker(int worker) {
        this.worker = worker;
    }

    /**
     * Counts the remaining VIP seconds down lazily, and only when at least 1000 ms have passed
     * since the last setVipt. Setting vipt resets the reference time to now. Example: vipt 3600
     * read 2500 ms after the last set gives 2 whole seconds, so vipt becomes 3598, and the
     * leftover 500 ms are not carried over. Nothing stops the value going below zero. Call setVipt
     * before the first read, because until then the reference time is 0 and the elapsed time is
     * measured from the epoch.
     */
    public int getVipt() {
        long nowTime = System.currentTimeMillis();
        if (mVipLastUpdateTime + 1000 <= nowTime) {
            DebugLog.d("VIP", "update vipt time:" + ((nowTime - mVipLastUpdateTime) / 1000));
            // Integer division truncates the elapsed time to whole seconds before the subtraction,
            // and the long result is narrowed back to int.
            int freeVipTime = (int) (vipt - (nowTime - mVipLastUpdateTime) / 1000);
            setVipt(freeVipTime);
        }
        return vipt;
    }

    /**
     * Stamps the wall-clock time that getVipt measures elapsed time from, so assigning vipt
     * directly would skip that stamp.
     */
    public void setVipt(int vipt) {
        this.vipt = vipt;
        mVipLastUpdateTime = System.currentTimeMillis();
    }
    /**
     * Wall-clock milliseconds; it is serialized with the object, so after a read-back getVipt also
     * counts the time spent serialized.
     */
    private long mVipLastUpdateTime;
    private String username;

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getRateIron() {
        return rateIron;
    }

    public void setRateIron(int rateIron) {
        this.rateIron = rateIron;
    }

    public int getRatePerson() {
        return ratePerson;
    }

    public void setRatePerson(int ratePerson) {
        this.ratePerson = ratePerson;
    }

    public int getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(int currentTask) {
        this.currentTask = currentTask;
    }

    public int getCurrentTaskStatus() {
        return currentTaskStatus;
    }

    public void setCurrentTaskStatus(int currentTaskStatus) {
        this.currentTaskStatus = currentTaskStatus;
    }

    /**
     * 获取未派遣的士兵数量
     * @return 按照[步兵，骑兵，弓兵，投石兵]排列
     */
    public int[] getUnusedSoldierCount() {
        // Returns a copy, so changes the caller makes to the array do not reach the stored counts.
        int[] unusedSoldiers = new int[soldiers.length];
        System.arraycopy(soldiers, 0, unusedSoldiers, 0, soldiers.length);
        return unusedSoldiers;
    }

    /**
     * Takes a soldier index from 0 to 3 in the order of the soldiers array.
     */
    public int getUnusedSoldierCount(int soldierType) {
        return soldiers[soldierType];
    }

    /**
     * Adds a signed delta to one soldier slot with no bounds on the count; a type outside 0 to 3
     * throws.
     */
    public void addUnusedSoldierCount(int type,int value) {
        soldiers[type] += value;
    }

    public int getMapUnitTime() {
        return mapUnitTime;
    }

    public void setMapUnitTime(int mapUnitTime) {
        this.mapUnitTime = mapUnitTime;
    }

    /**
     * Routes through the add methods, so the maxStore cap and the notification apply to codes 1 to
     * 4, and money (5) is uncapped; any other code is ignored without error.
     */
    public void addAssetsValue(int type, double value) {
        switch (type) {
            case 1:
                addWood(value);
                break;
            case 2:
                addStone(value);
                break;
            case 3:
                addIron(value);
                break;
            case 4:
                addCrop(value);
                break;
            case 5:
                addMoney(value);
                break;
        }
    }

    public boolean isOwner(int userId) {
        return this.userId == userId;
    }

    /**
     *
     * @param assetType @see Assets#TYPE_WOOD
     * @return -1 if wrong type
     */
    public double getAssetsValue(int assetType) {
        // Returns -1 for an unknown type code, so a caller cannot tell that apart from a real
        // stock of -1.
        double value = -1;
        switch (assetType) {
            case 1:
                value = wood;
                break;
            case 2:
                value = stone;
                break;
            case 3:
                value = iron;
                break;
            case 4:
                value = crop;
                break;
            case 5:
                value = money;
                break;
        }
        return value;
    }

    /**
     * Answers whether adding the value keeps the stock at or below maxStore. With maxStore 1000
     * and wood 900, a value of 100 gives true and 101 gives false. Money (5) is always true and
     * unknown codes are false.
     */
    public boolean canPutAssetsToStore(int assetType, int value) {
            boolean result = false;

            switch (assetType) {
                case 1:
                    result = wood + value <= maxStore;
                    break;
                case 2:
                    result = stone + value <= maxStore;
                    break;
                case 3:
                    result = iron + value <= maxStore;
                    break;
                case 4:
                    result = crop + value <= maxStore;
                    break;
                case 5:
                    result = true;
                    break;
            }
            return result;
    }

    /**
     * Meant to be called before the new value is stored, since it is true only when the current
     * stock differs from newValue and newValue equals maxStore exactly. With maxStore 1000 and
     * stone 990, newValue 1000 gives true; with stone already at 1000 it gives false. Money (5) is
     * always true and unknown codes are false.
     */
    public boolean isFirstFulled_Store(int assetType, double newValue) {
        boolean result = false;

        switch (assetType) {
            case 1:
                result = wood != newValue &&
                         newValue == maxStore;
                break;
            case 2:
                result = stone != newValue &&
                        newValue == maxStore;
                break;
            case 3:
                result = iron != newValue &&
                        newValue == maxStore;
                break;
            case 4:
                result = crop != newValue &&
                        newValue == maxStore;
                break;
            case 5:
                result = true;
                break;
        }
        return result;
    }

    private long worldTime;//世界服务器时间（毫秒）

    public long getWorldTime() {
        return worldTime;
    }

    /**
     * Takes seconds and stores milliseconds; the 1000L literal makes the multiply happen in long,
     * so 3,000,000 s becomes 3,000,000,000 ms instead of overflowing past int's 2,147,483,647.
     */
    public void setWorldTime(int worldTime) {
        this.worldTime = worldTime * 1000L;
    }

    public int getActivityRewardCount() {
        return activityRewardCount;
    }

    public void setActivityRewardCount(int activityRewardCount) {
        this.activityRewardCount = activityRewardCount;
    }

    public int getActivityUnreadCount(){
        return activityUnreadCount;
    }

    public void setActivityUnreadCount(int count) {
        activityUnreadCount = count;
    }
}
