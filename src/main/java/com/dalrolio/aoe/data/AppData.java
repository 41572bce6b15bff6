/*
 * Holds app-wide state in one lazily created instance: the SmartFox client, data holders for city,
 * system, params, items, map, resources, market and login, alliance and chat ids, hero records,
 * and the ids of heroes picked for PVE. getInstance builds the instance on its first call. The
 * constructor runs init, which creates fresh holders and a new client and then registers the
 * network listener. Picked heroes are stored only as ids and are resolved against the hero list on
 * each call to getSelectedHeroListInPVE, so updated hero records show up without re-selecting.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.data.xml.ItemListInfo;
import com.dalrolio.aoe.logic.NetworkLogic;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.SmartFox;

/**
 * App主体数据类,方便app其它各项数据的统一管理
 */
public class AppData {

    public static final int MAX_SELECTED_HERO = 4;
    private int connectTimeout;
    private int loginTimeout;
    private int loginTime;
    private int connectTime;
    // 联盟ID
    private int allianceId;
    // 联盟开关
    private int hasalliance;
    private int chatId;
    // 单例App主体数据实体
    private static AppData instance;
    /**
     * Because this field is static, it is shared without going through getInstance, and it is
     * replaced each time init runs.
     */
    public static SmartFox sfsClient;
    private CityInfoData cityInfo;
    private SystemData systemData;
    //服务器参数表
    private ParamData paramInfo;
    //道具表
    private ItemListInfo itemList;
    private GoeMapData mapData;
    private ResourceData resourceData;
    private MarketData marketData;
    private LoginData loginData;
    private HeroInfoData heroInfoData;
    /**
     * The two lists start empty here. Together with heroInfoData, which is null until set, init
     * does not touch them, so they survive a re-init.
     */
    private List<HeroData> mHeroList = new ArrayList<HeroData>();
    private List<Integer> mSelectedHeroIdListInPVE = new ArrayList<Integer>();

    private AppData() {
        init();
    }

    /**
     * Creates the instance only when none exists, and later calls return the same object, so init
     * has already run once for it.
     */
    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    /**
     * Because init is public, calling it again replaces every holder and the SmartFox client with
     * new objects and calls addListener again. References taken earlier keep pointing at the old
     * objects.
     */
    public void init() {
        cityInfo = new CityInfoData();
        itemList = new ItemListInfo();
        paramInfo = new ParamData();
        systemData = new SystemData();
        mapData = new GoeMapData();
        resourceData = new ResourceData();
        marketData = new MarketData();
        sfsClient = new SmartFox(true);
        loginData = new LoginData();
        NetworkLogic.instance().addListener();
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public int getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public int getHasalliance() {
        return hasalliance;
    }

    public void setHasalliance(int hasalliance) {
        this.hasalliance = hasalliance;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public CityInfoData getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityInfoData cityInfo) {
        this.cityInfo = cityInfo;
    }

    public SystemData getSystemData() {
        return systemData;
    }

    public void setSystemData(SystemData systemData) {
        this.systemData = systemData;
    }

    public ParamData getParamInfo() {
        return paramInfo;
    }

    public void setParamInfo(ParamData paramInfo) {
        this.paramInfo = paramInfo;
    }

    public ItemListInfo getItemList() {
        return itemList;
    }

    public void setItemList(ItemListInfo itemList) {
        this.itemList = itemList;
    }

    public GoeMapData getMapData() {
        return mapData;
    }

    public void setMapData(GoeMapData mapData) {
        this.mapData = mapData;
    }

    public ResourceData getResourceData() {
        return resourceData;
    }

    public void setResourceData(ResourceData resourceData) {
        this.resourceData = resourceData;
    }

    public MarketData getMarketData() {
        return marketData;
    }

    public void setMarketData(MarketData marketData) {
        this.marketData = marketData;
    }

    public void setHeroInfoData(HeroInfoData heroInfoData) {
        this.heroInfoData = heroInfoData;
    }

    public HeroInfoData getHeroInfoData() {
        return heroInfoData;
    }

    public List<HeroData> getHeroList() {
        return mHeroList;
    }

    public void setHeroList(List<HeroData> heroList) {
        this.mHeroList = heroList;
    }

    /**
     * Replaces in place every entry of the current list whose hero id matches an incoming hero.
     * Incoming heroes with no match are dropped, not appended. For example, list ids [1,2,3] with
     * updates for 2 and 7 change only the entry for 2.
     */
    public void updateHeroDataList(List<HeroData> updateHeroList) {
        for (HeroData newHero : updateHeroList) {
            for (int i = 0; i < mHeroList.size(); i++) {
                if (mHeroList.get(i).getHeroId() == newHero.getHeroId()) {
                    mHeroList.set(i, newHero);
                }
            }
        }
    }

    /**
     * The result follows the order of idList, not the order of mHeroList. Ids with no matching
     * hero are skipped, and a hero id that appears twice in mHeroList yields both records.
     */
    private List<HeroData> getHeroListByIds(List<Integer> idList) {
        List<HeroData> tempList = new ArrayList<HeroData>();
        for (int id : idList) {
            for (HeroData hero : mHeroList) {
                if (hero.getHeroId() == id) {
                    tempList.add(hero);
                }
            }
        }
        return tempList;
    }

    /**
     * Returns the id of the first hero whose name equals the argument, and -1 when no name matches
     * or when the list has been set to null.
     */
    public int getHeroIdByName(String name) {
        if (mHeroList != null) {
            for (HeroData hero : mHeroList) {
                if (hero.getName().equals(name)) {
                    return hero.getHeroId();
                }
            }
            return -1;
        }
        return -1;
    }

    public List<Integer> getSelectedPVEHerosIdList() {
        return mSelectedHeroIdListInPVE;
    }

    public void clearSelectedPVEHerosIdList() {
        mSelectedHeroIdListInPVE.clear();
    }

    /**
     * An id that is already present is ignored, so the selection holds each id at most once. The
     * list's size is not limited here.
     */
    public void addSelectedHeroIdInPve(int id) {
        if (!mSelectedHeroIdListInPVE.contains(id)) {
            mSelectedHeroIdListInPVE.add(id);
        }
    }

    /**
     * Stores the given list itself, so later adds or clears act on the caller's list.
     */
    public void setSelectedHeroIdListInPVE(List<Integer> selectedHeroIdList) {
        this.mSelectedHeroIdListInPVE = selectedHeroIdList;
    }

    public List<HeroData> getSelectedHeroListInPVE() {
        return getHeroListByIds(mSelectedHeroIdListInPVE);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public void setLoginTimeout(int loginTimeout) {
        this.loginTimeout = loginTimeout;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }
}
