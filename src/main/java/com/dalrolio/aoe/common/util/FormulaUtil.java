/*
 * Static helpers for game rules and lookups that work on the city state held by AppData: the map
 * grid, resource costs, levels, troop counts, diamond prices and notification texts. Buildings,
 * techs and troops share one integer type code: 0 city hall, 1-4 croplands, 5-8 lumber mills, 9-12
 * iron mines, 13-16 stone mines, 17 barracks, 18 warehouse, 20-23 techs, 31 city wall, 100-103
 * soldiers. deductResourceFromUpdateOrProduce takes the cost for a code and does nothing while
 * TickManager has a tick for it. increaseLevel applies the gain for the same code.
 * getNotificationText maps the same codes to text.
 */
package com.dalrolio.aoe.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.dalrolio.aoe.common.dialog.tools.RateAppDialog;
import com.dalrolio.aoe.common.manager.GameContext;
import com.dalrolio.aoe.common.manager.TickManager;
import com.dalrolio.aoe.data.AppData;
import com.dalrolio.aoe.data.CityInfoData;
import com.dalrolio.aoe.data.GoeMapData;
import com.dalrolio.aoe.data.PayItemData;
import com.dalrolio.aoe.data.xml.ItemData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaUtil {

	/**
	 * 初始化地图数据
	 * @param mapArray
	 */
	public static void initMap(SFSArray mapArray, int centerX, int centerY){
		  // Half sizes of the grid in cells; the full width is 2 * radius + 1, so the centre cell
		  // sits at index [6][13].
		  final int xRadius = 6;
		  final int yRadius = 13;
		  
		  final int xWidth = 2*xRadius + 1;
		  final int yWidth = 2*yRadius + 1;
		  
		  // Cells are indexed [x][y], the outer index running along x.
		  GoeMapData[][] maps = new GoeMapData[xWidth][yWidth];
		  for(int i=0; i<maps.length; i++){
		      for(int j=0; j<maps[i].length; j++){
		    	  //new maps object and position the center unit at centerX, centerY position
		          maps[i][j] = new GoeMapData();
		          // Every cell gets world coordinates before any server data is applied, so cells
		          // the server left out still carry a valid position; for example, with centerX
		          // 50, index 0 gets x 44 and index 12 gets x 56.
		          maps[i][j].setX(i - xRadius + centerX);
		          maps[i][j].setY(j - yRadius + centerY);
		      }
		  }
		  
		  int size = mapArray.size();

		  for(int i=0; i<size; i++){
			  ISFSObject mapUnitData = mapArray.getSFSObject(i);
			  
			  // The unit's world position is derived from its id, not read from separate x and y
			  // fields.
			  Point p = CommonUtil.mapIdToPoint(mapUnitData.getInt("id"));
			  
			  //convert coord to array coord
			  int offsetX = p.x - centerX + xRadius;
			  int offsetY = p.y - centerY + yRadius;
			  
			  //check bounds
			  if(offsetX>=xWidth || offsetY>=yWidth || offsetX<0 || offsetY<0){
				  // A unit outside the window is logged and dropped, so its cell keeps only its
				  // seeded coordinates.
				  Log.e("", "array index out of bounds: " 
						  + "offsetX=" + offsetX + ", offsetY=" + offsetY 
						  + ", p.x=" + p.x + ", p.y=" + p.y + ", centerX=" + centerX + ", centerY=" + centerY);
				  continue;
			  }
			  
			  GoeMapData d = maps[offsetX][offsetY];

			  
			  // id, type and level are read without a containsKey check, unlike the optional
			  // fields below.
			  d.setMapid(mapUnitData.getInt("id"));
			  d.setMapType(mapUnitData.getInt("type"));
			  d.setLevle(mapUnitData.getInt("level"));
			  
			  // Optional fields are set only when present, so an absent key leaves the cell's
			  // default value.
			  if(mapUnitData.containsKey("occupied"))
				  d.setOccupied(mapUnitData.getInt("occupied"));
			  
			  if(mapUnitData.containsKey("color"))
				  d.setColor(mapUnitData.getInt("color"));
			  
			  if(mapUnitData.containsKey("protect"))
				  d.setProtect(mapUnitData.getInt("protect"));
			  
			  //they will equal to x and y
			  d.setX(p.x);
			  d.setY(p.y);
		  }
		  
		  // The grid and centre are written together so later lookups can rebuild array indexes
		  // from world coordinates the same way.
		  AppData.getInstance().getCityInfo().setMaps(maps);
		  
		  AppData.getInstance().getCityInfo().setMapCenterX(centerX);
		  AppData.getInstance().getCityInfo().setMapCenterY(centerY);
	}

	
	/**
	 * 获得该等级的建造升级时长
	 * @param itemList
	 * @param levle
	 */
	public static int upgradeTime(ArrayList<ItemData> itemList, int levle){
		ItemData data = itemList.get(levle);
		int updateTime = data.getTime();
		return updateTime;
	}

    /**
     * 根据当前拥有的人口和四种资源，判断该类型兵种还能建造多少个
     * @param type
     * @return
     */
    public static int canDoSoldierCount(int type) {
        // Looks up the soldier cost entry in the soldier table keyed by type.
        ItemData item = AppData.getInstance().getItemList().getSoldiers().get(type);
        CityInfoData cityInfo = AppData.getInstance().getCityInfo();
        List<Integer> list = new ArrayList<Integer>();
        // Each resource adds one candidate count: stock divided by unit cost, cut to int, or 0
        // when one unit is already unaffordable.
        if (item.getWood() <= cityInfo.getWood()) {
            list.add((int) (cityInfo.getWood() / item.getWood()));
        } else {
            list.add(0);
        }

        if (item.getIntiron() <= cityInfo.getIron()) {
            list.add((int) (cityInfo.getIron() / item.getIntiron()));
        } else {
            list.add(0);
        }

        if (item.getStone() <= cityInfo.getStone()) {
            list.add((int) (cityInfo.getStone() / item.getStone()));
        } else {
            list.add(0);
        }

        if (item.getCrop() <= cityInfo.getCrop()) {
            list.add((int) (cityInfo.getCrop() / item.getCrop()));
        } else {
            list.add(0);
        }

        if (item.getPerson() <= cityInfo.getFreePerson()) {
            // Population is compared with free people only, not total population.
            list.add(cityInfo.getFreePerson() / item.getPerson());
        } else {
            list.add(0);
        }

        // Sorting ascending puts the smallest candidate first; for example wood 1000/100 = 10,
        // iron 50/20 = 2, stone 10, crop 10, people 5 gives 2.
        Collections.sort(list);
        return list != null && list.size() > 0 ? list.get(0) : 0;
    }

	
	/**
	 * 士兵已达到持有上限
	 * @param type 未使用
	 * @return
	 */
	public static boolean checkSoldierMax(int type){
        //士兵数量不设上限
        return true;
	}

	public static boolean isPointsEnough(int itemPoints){
        // Compares against gold (diamonds), not the money resource.
        int playerCoin = AppData.getInstance().getCityInfo().getGold();
        // True when the spend leaves zero or more, so exactly enough counts as enough.
        int temp = playerCoin - itemPoints;
		return temp>=0;
	}

    /**
     * Builds the shop's charge list from PayItemData's indexed tables, one entry per index, each
     * with its id, price, coin amount and a formatted description.
     */
    public static List<PayItemData> getPayList() {

        int maxLen = PayItemData.getChargeItemSize();
        List<PayItemData> payList = new ArrayList<PayItemData>();
        for (int i=0;i< maxLen;i++) {

            //日本版本不开放第二个充值项
            if (isPublishJA() && i == 1) {
                continue;
            }

            PayItemData pay = new PayItemData();
            pay.setItemId(PayItemData.getChargeId(i));
            float price = PayItemData.getItemPrice(i);
            pay.setTradePrice(price);
            int coin = PayItemData.getItemCoin(i);
            pay.setCoin(coin);
            // The description resource is formatted with the price and coin count as strings, in
            // that order.
            String description = String.format(CommonUtil.getStringName(R.string.shop_coin_desc),
                    String.valueOf(price), String.valueOf(coin));
            pay.setDescription(description);
            payList.add(pay);
        }
        return payList;
    }

    /**
     * Maps 0 to 5 onto the letters S, A, B, C, D, E; any other value, negatives included, gives E.
     */
    public static String addVlue(int i) {
        String addValue = "S";
        switch (i) {
            case 0:
                addValue = "S";
                break;
            case 1:
                addValue = "A";
                break;
            case 2:
                addValue = "B";
                break;
            case 3:
                addValue = "C";
                break;
            case 4:
                addValue = "D";
                break;
            case 5:
                addValue = "E";
                break;
            default:
                addValue = "E";
                break;
        }
        return addValue;
    }

    /**
     * 编队状态，通过status获取描述编队状态的string资源ID
     * @param status 编队状态值
     * @return 描述编队状态的字符串
     */
    public static String getHrStatusStr(final int status) {
        // Status 0 idle, 1 city wall, 2 movement, 3 hunt, 4 occupy; any unknown status falls back
        // to the idle text.
        int ret;
        switch (status) {
            case 1:
                ret = R.string.hs_citywall;
                break;
            case 0:
                ret = R.string.hs_idle;
                break;
            case 4:
                ret = R.string.hs_occupy;
                break;
            case 3:
                ret = R.string.hs_hunt;
                break;
            case 2:
                ret = R.string.hs_movement;
                break;
            default:
                ret = R.string.hs_idle;
                break;
        }

        return CommonUtil.getStringName(ret);
    }

    /**
     * 升级或生产建筑时，扣除资源
     *
     * @param type
     * @param countOrLevel 生产时代表计划生产的个数，小于1时按1计算
     */
    public static void deductResourceFromUpdateOrProduce(int type, int countOrLevel) {
        // Only runs while no tick exists for this type, so starting a job that is already ticking
        // costs nothing a second time.
        if (!TickManager.getInstance().isExistTick(type)) {
            // Zero and negative counts are treated as one.
            if (countOrLevel <= 1) {
                countOrLevel = 1;
            }
            Map<Integer, ItemData> items = new HashMap<Integer, ItemData>();
            int level;
            // Each case picks the current level and the cost table for that type; the four slots
            // of one building kind share one table and differ only in which level they read.
            switch (type) {
                case 0: {
                    level = AppData.getInstance().getCityInfo().getCityHall();
                    items = AppData.getInstance().getItemList().getCityhalls();
                }
                break;
                case 5: {
                    level = AppData.getInstance().getCityInfo().getLumberMill1Lv();
                    items = AppData.getInstance().getItemList().getLumbermills();
                }
                break;
                case 6: {
                    level = AppData.getInstance().getCityInfo().getLumberMill2Lv();
                    items = AppData.getInstance().getItemList().getLumbermills();
                }
                break;
                case 7: {
                    level = AppData.getInstance().getCityInfo().getLumberMill3Lv();
                    items = AppData.getInstance().getItemList().getLumbermills();
                }
                break;
                case 8: {
                    level = AppData.getInstance().getCityInfo().getLumberMill4Lv();
                    items = AppData.getInstance().getItemList().getLumbermills();
                }
                break;
                case 1: {
                    level = AppData.getInstance().getCityInfo().getCropland1Lv();
                    items = AppData.getInstance().getItemList().getCroplands();
                }
                break;
                case 2: {
                    level = AppData.getInstance().getCityInfo().getCropland2Lv();
                    items = AppData.getInstance().getItemList().getCroplands();
                }
                break;
                case 3: {
                    level = AppData.getInstance().getCityInfo().getCropland3Lv();
                    items = AppData.getInstance().getItemList().getCroplands();
                }
                break;
                case 4: {
                    level = AppData.getInstance().getCityInfo().getCropland4Lv();
                    items = AppData.getInstance().getItemList().getCroplands();
                }
                break;
                case 13: {
                    level = AppData.getInstance().getCityInfo().getStoneMine1Lv();
                    items = AppData.getInstance().getItemList().getStonemines();
                }
                break;
                case 14: {
                    level = AppData.getInstance().getCityInfo().getStoneMine2Lv();
                    items = AppData.getInstance().getItemList().getStonemines();
                }
                break;
                case 15: {
                    level = AppData.getInstance().getCityInfo().getStoneMine3Lv();
                    items = AppData.getInstance().getItemList().getStonemines();
                }
                break;
                case 16: {
                    level = AppData.getInstance().getCityInfo().getStoneMine4Lv();
                    items = AppData.getInstance().getItemList().getStonemines();
                }
                break;
                case 9: {
                    level = AppData.getInstance().getCityInfo().getIronMine1Lv();
                    items = AppData.getInstance().getItemList().getIronmines();
                }
                break;
                case 10: {
                    level = AppData.getInstance().getCityInfo().getIronMine2Lv();
                    items = AppData.getInstance().getItemList().getIronmines();
                }
                break;
                case 11: {
                    level = AppData.getInstance().getCityInfo().getIronMine3Lv();
                    items = AppData.getInstance().getItemList().getIronmines();
                }
                break;
                case 12: {
                    level = AppData.getInstance().getCityInfo().getIronMine4Lv();
                    items = AppData.getInstance().getItemList().getIronmines();
                }
                break;
                case 17: {
                    level = AppData.getInstance().getCityInfo().getBarracksLv();
                    items = AppData.getInstance().getItemList().getBarracks();
                }
                break;
                case 18: {
                    level = AppData.getInstance().getCityInfo().getWarehouse();
                    items = AppData.getInstance().getItemList().getWarehouses();
                }
                break;
                case 20:
                    level = AppData.getInstance().getCityInfo().getWoodCuttingLv();
                    // Tech costs come as lists and are re-keyed by level so they can be read like
                    // the building tables.
                    List<ItemData> woodList = AppData.getInstance().getItemList().getTechCenterMap().get("wood_cutting");
                    items = transferTechList(woodList);
                    break;
                case 23:
                    level = AppData.getInstance().getCityInfo().getPlanting();
                    List<ItemData> cropList = AppData.getInstance().getItemList().getTechCenterMap().get("planting");
                    items = transferTechList(cropList);
                    break;
                case 22:
                    level = AppData.getInstance().getCityInfo().getSmeltingLv();
                    List<ItemData> ironList = AppData.getInstance().getItemList().getTechCenterMap().get("smelting");
                    items = transferTechList(ironList);
                    break;
                case 21:
                    level = AppData.getInstance().getCityInfo().getDigging();
                    List<ItemData> stoneList = AppData.getInstance().getItemList().getTechCenterMap().get("digging");
                    items = transferTechList(stoneList);
                    break;
                case 31: {
                    level = AppData.getInstance().getCityInfo().getCitywall();
                    items = AppData.getInstance().getItemList().getCitywalls();
                }
                break;
                case 100: {
                    // For soldiers the level variable holds the soldier index 0 to 3, used as the
                    // key in the soldier table.
                    level = 0;
                    items = AppData.getInstance().getItemList().getSoldiers();
                }
                break;
                case 101: {
                    level = 1;
                    items = AppData.getInstance().getItemList().getSoldiers();
                }
                break;
                case 102: {
                    level = 2;
                    items = AppData.getInstance().getItemList().getSoldiers();
                }
                break;
                case 103: {
                    level = 3;
                    items = AppData.getInstance().getItemList().getSoldiers();
                }
                break;
                // Any code without a case, including 19 and 24 to 30, throws before any resource
                // is touched.
                default:
                    throw new IllegalArgumentException("method deductResourceFromUpdateOrProduce can not deal with type : " + type);
            }

            Double wood = AppData.getInstance().getCityInfo().getWood();
            Double iron = AppData.getInstance().getCityInfo().getIron();
            Double crop = AppData.getInstance().getCityInfo().getCrop();
            Double coin = AppData.getInstance().getCityInfo().getMoney();
            Double stone = AppData.getInstance().getCityInfo().getStone();
            int person = AppData.getInstance().getCityInfo().getFreePerson();

            // Costs come from the entry at the current level and scale with the count, so a
            // barracks at level 3 pays the level 3 entry to reach level 4.
            int woodUp = items.get(level).getWood() * countOrLevel;
            int ironUp = items.get(level).getIntiron() * countOrLevel;
            int cropUp = items.get(level).getCrop() * countOrLevel;
            int coinUp = items.get(level).getMoney() * countOrLevel;
            int stoneUp = items.get(level).getStone() * countOrLevel;
            int personUp;
            // 士兵按个数扣除人口，科技不扣人口，建筑按相邻等级的人口差扣除
            if (type == 100 ||
                    type == 101 ||
                    type == 102 ||
                    type == 103) {
                // Soldiers take one free person each.
                personUp = countOrLevel;
            } else if (type >= 20 && type <= 30) {
                // doing nothing for build or upgrade tech
                personUp = 0;
            } else {
                // Buildings take the rise in the person requirement between the next level and
                // this one; for example level 2 needing 5 and level 3 needing 8 takes 3 people.
                // The table must have an entry at level + 1.
                personUp = (items.get(level + 1).getPerson() - items.get(level).getPerson()) * countOrLevel;
            }

            // Stocks are set without a floor, so an unaffordable cost leaves negative values.
            AppData.getInstance().getCityInfo().setWood(wood - woodUp);
            AppData.getInstance().getCityInfo().setIron(iron - ironUp);
            AppData.getInstance().getCityInfo().setCrop(crop - cropUp);
            AppData.getInstance().getCityInfo().setFreePerson(person - personUp);
            // People taken from the free pool are added to population, keeping free plus employed
            // in step.
            AppData.getInstance().getCityInfo().setPopulation(AppData.getInstance().getCityInfo().getPopulation() + personUp);
            AppData.getInstance().getCityInfo().setStone(stone - stoneUp);
            AppData.getInstance().getCityInfo().setMoney(coin - coinUp);
        }
    }

    /**
     * Re-keys a tech list by each entry's level; if two entries share a level the later one wins,
     * and a null list throws a NullPointerException in the loop.
     */
    private static Map<Integer, ItemData> transferTechList(List<ItemData> list) {
        Map<Integer, ItemData> map = new HashMap<Integer, ItemData>();
        for (ItemData item : list) {
            map.put(item.getLevel(), item);
        }
        return map;
    }

    /**
     * 根据消耗的钻石数及对应建筑的ID提升等级
     * @param type 间筑类型
     * @param itemPoint 消耗的钻石数
     * @param count 士兵类型时增加的士兵数量
     */
    public static void increaseLevel(int type, int itemPoint, int count) {
        CityInfoData cityInfo = AppData.getInstance().getCityInfo();
        // Diamonds are taken first; if gold would go below zero the method throws before any level
        // or troop changes.
        if (itemPoint > 0) {
            int coin = cityInfo.getGold();
            int temp = coin - itemPoint;
            // temp > -1 is the same as temp >= 0, so spending exactly all gold is allowed.
            if (temp > -1) {
                cityInfo.setGold(temp);
            } else {
                throw new IllegalStateException("can not decrease coin less than 0");
            }
        }

        // troops bought outright join the total here; those of a running training joined it when it started (et)
        if (type >= 100 && type <= 103 && !TickManager.getInstance().isExistTick(type)) {
            cityInfo.addTroop(count);
        }

        int level;
        ItemData data;

        switch (type) {
            // The city hall also takes its population cap and person rate from the entry of the
            // new level, so that entry must exist.
            case 0:
                level = cityInfo.getCityHall();
                cityInfo.setCityHall(level + 1);
                data = AppData.getInstance().getItemList().getCityhalls().get(level + 1);
                cityInfo.setMax_population(data.getCapacity());
                cityInfo.setRatePerson(data.getRate());
                // Runs only after the city hall level has been raised.
                RateAppDialog.checkIsNeedPopRateDlg();
                break;
            case 1:
                cityInfo.setCropland1Lv(cityInfo.getCropland1Lv() + 1);
                break;
            case 2:
                cityInfo.setCropland2Lv(cityInfo.getCropland2Lv() + 1);
                break;
            case 3:
                cityInfo.setCropland3Lv(cityInfo.getCropland3Lv() + 1);
                break;
            case 4:
                cityInfo.setCropland4Lv(cityInfo.getCropland4Lv() + 1);
                break;
            case 5:
                cityInfo.setLumberMill1Lv(cityInfo.getLumberMill1Lv() + 1);
                break;
            case 6:
                cityInfo.setLumberMill2Lv(cityInfo.getLumberMill2Lv() + 1);
                break;
            case 7:
                cityInfo.setLumberMill3Lv(cityInfo.getLumberMill3Lv() + 1);
                break;
            case 8:
                cityInfo.setLumberMill4Lv(cityInfo.getLumberMill4Lv() + 1);
                break;
            case 9:
                cityInfo.setIronMine1Lv(cityInfo.getIronMine1Lv() + 1);
                break;
            case 10:
                cityInfo.setIronMine2Lv(cityInfo.getIronMine2Lv() + 1);
                break;
            case 11:
                cityInfo.setIronMine3Lv(cityInfo.getIronMine3Lv() + 1);
                break;
            case 12:
                cityInfo.setIronMine4Lv(cityInfo.getIronMine4Lv() + 1);
                break;
            case 13:
                cityInfo.setStoneMine1Lv(cityInfo.getStoneMine1Lv() + 1);
                break;
            case 14:
                cityInfo.setStoneMine2Lv(cityInfo.getStoneMine2Lv() + 1);
                break;
            case 15:
                cityInfo.setStoneMine3Lv(cityInfo.getStoneMine3Lv() + 1);
                break;
            case 16:
                cityInfo.setStoneMine4Lv(cityInfo.getStoneMine4Lv() + 1);
                break;
            case 17:
				cityInfo.setBarracksLv(cityInfo.getBarracksLv() + 1);
                break;
            case 18:
                // The warehouse also takes its storage cap from the entry of the new level.
                level = cityInfo.getWarehouse();
                cityInfo.setWarehouse(level + 1);
                data = AppData.getInstance().getItemList().getWarehouses().get(level + 1);
                cityInfo.setMaxStore(data.getCapacity());
                break;
            case 20:
                cityInfo.setWoodCuttingLv(cityInfo.getWoodCuttingLv() + 1);
                break;
            case 21:
                cityInfo.setDigging(cityInfo.getDigging() + 1);
                break;
            case 22:
                cityInfo.setSmeltingLv(cityInfo.getSmeltingLv() + 1);
                break;
            case 23:
                cityInfo.setPlanting(cityInfo.getPlanting() + 1);
                break;
            case 31:
                cityInfo.setCitywall(cityInfo.getCitywall() + 1);
                break;
            case 100:
				// Soldier cases add count to the per-kind number; the total-troop update above is
				// a separate step.
				cityInfo.setInfantryNum(cityInfo.getInfantryNum() + count);
                break;
            case 101:
				cityInfo.setCavalryNum(cityInfo.getCavalryNum() + count);
                break;
            case 102:
				cityInfo.setArcherNum(cityInfo.getArcherNum() + count);
                break;
            case 103:
				cityInfo.setCatapultNum(cityInfo.getCatapultNum() + count);
                break;
            default:
                // Unknown codes only log a warning, but any diamonds charged above stay spent.
                Log.w("FormulaUtil", "un catch the case : " + type);
                break;
        }
    }

    /**
     * Accepts both the full soldier codes 100 to 103 and the indexes 0 to 3 for the same four
     * kinds; any other value gives 0.
     */
    public static int getSoidlerCount(final int soldierType) {
        int value;
        switch (soldierType) {
            case 100:
            case 0:
                value = AppData.getInstance().getCityInfo().getInfantryNum();
                break;
            case 101:
            case 1:
                value = AppData.getInstance().getCityInfo().getCavalryNum();
                break;
            case 102:
            case 2:
                value = AppData.getInstance().getCityInfo().getArcherNum();
                break;
            case 103:
            case 3:
                value = AppData.getInstance().getCityInfo().getCatapultNum();
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    public static void increateSoldierCount(final int soldierType, final int count){
        // Read then write through the two lookups, so an unknown type reads 0 and the write is
        // ignored.
        FormulaUtil.setSoldierCount(soldierType, FormulaUtil.getSoidlerCount(soldierType) + count);
    }

    public static void setSoldierCount(final int soldierType, final int count) {
		// Takes the same two code ranges as getSoidlerCount; other values change nothing.
		switch(soldierType) {
			case 100:
			case 0:
				AppData.getInstance().getCityInfo().setInfantryNum(count);
				break;
			case 101:
			case 1:
				AppData.getInstance().getCityInfo().setCavalryNum(count);
				break;
			case 102:
			case 2:
				AppData.getInstance().getCityInfo().setArcherNum(count);
				break;
			case 103:
			case 3:
				AppData.getInstance().getCityInfo().setCatapultNum(count);
				break;
            default:
                break;
		}
	}

    /**
     * 加速
     * 分钟数 = 秒数/60 + 1, 再按所在区间计算:
     * (1~30分钟] 每加速10分钟, 消耗3个钻石
     * (30分钟~4小时] 每加速10分钟, 消耗2.5个钻石
     * (4小时~12小时] 每加速10分钟, 消耗2个钻石
     * 大于12小时, 每加速10分钟, 消耗1个钻石
     * 结果再加1个钻石
     * @param time  秒
     * @return 钻石
     */
    public static int updatedCoin(int time) {
        // One minute is always added, so 0 to 59 seconds count as 1 minute and 60 seconds count as
        // 2.
        int t = (time / 60) + 1;

        int c = 0;
        if (t > 0 && t <= 30) {
            // For example, 1500 seconds gives t = 26, then 2 * 3 + 1 = 7 diamonds; under 10
            // minutes the step count is 0 and the price is 1.
            c = (t / 10) * 3 + 1;
        } else if (t > 30 && t <= 240) {
            // For example, 3600 seconds gives t = 61, then 6 * 2.5 + 1 = 16; at t = 35 the 8.5 is
            // cut to 8.
            c = (int) ((t / 10) * 2.5 + 1);
        } else if (t > 240 && t <= 720) {
            c = (t / 10) * 2 + 1;
        } else if (t > 720) {
            // For example, 43440 seconds gives t = 725, then 72 + 1 = 73 diamonds.
            c = (t / 10) + 1;
        }
        // A time of -60 seconds or less makes t zero or negative, matches no band and costs 0.
        return c;
    }


    /**
     * 计算两点之间相隔的格子距离, 乘以每个单位所需的时间, 得出总共所需的时间
     * @return 所需要的时间
     * @param x1 点1的X轴
     * @param y1 点1的Y轴
     * @param x2 点2的X轴
     * @param y2 点2的Y轴
     */
    public static int getTileDistance(int x1, int y1, int x2, int y2) {

        final int mut = AppData.getInstance().getCityInfo().getMapUnitTime();
        // For example, (0, 0) to (3, 4) is 5 cells; with a unit time of 10 the result is 50.
        double result = Math.sqrt(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2));
        return (int) (result * mut);
    }

    public static void dispatchTechCenterData() {
    }

    //中文设备
    public static boolean isPublishZH() {
        // Each isPublish check compares the publish_lang resource with a fixed code, so only one
        // of them can be true.
        return getPublishLang().equals("cn");
    }

    //日语设备
    public static boolean isPublishJA() {
        return getPublishLang().equals("ja");
    }

    //巴西设备
    public static boolean isPublishBrazil() {
        return getPublishLang().equals("br");
    }

    public static boolean isPublishPL() {
        return getPublishLang().equals("pl");
    }

    public static String getPublishLang() {
       // Needs a live activity in GameContext to read the resource.
       return GameContext.getActivityInstance().getResources().getString(R.string.publish_lang);
    }

    /**
     * Checks if the application is being sent to the background or bought to the foreground by
     * checking all the applications running including itself and then checks if this application
     * is on top or not.
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // The process list can be null, and that case counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the notification text for a finished job of the given type; slot buildings pass their
     * slot number 1 to 4 and single buildings pass an empty suffix.
     */
    public static String getNotificationText(Context context, int type) {
        String buildName = "";
        String text = "";
        switch (type) {
            case 0:
                // The city hall is the only case whose name is passed inline rather than through
                // buildName.
                text = context.getString(R.string.notification_building_upgrade, context.getString(R.string.city_hall_text), "");
                break;
            case 1:
                buildName = context.getString(R.string.corn_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "1");
                break;
            case 2:
                buildName = context.getString(R.string.corn_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "2");
                break;
            case 3:
                buildName = context.getString(R.string.corn_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "3");
                break;
            case 4:
                buildName = context.getString(R.string.corn_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "4");
                break;
            case 5:
                buildName = context.getString(R.string.wood_field_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "1");
                break;
            case 6:
                buildName = context.getString(R.string.wood_field_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "2");
                break;
            case 7:
                buildName = context.getString(R.string.wood_field_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "3");
                break;
            case 8:
                buildName = context.getString(R.string.wood_field_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "4");
                break;
            case 9:
                buildName = context.getString(R.string.iron_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "1");
                break;
            case 10:
                buildName = context.getString(R.string.iron_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "2");
                break;
            case 11:
                buildName = context.getString(R.string.iron_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "3");
                break;
            case 12:
                buildName = context.getString(R.string.iron_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "4");
                break;
            case 13:
                buildName = context.getString(R.string.stone_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "1");
                break;
            case 14:
                buildName = context.getString(R.string.stone_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "2");
                break;
            case 15:
                buildName = context.getString(R.string.stone_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "3");
                break;
            case 16:
                buildName = context.getString(R.string.stone_mines_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "4");
                break;
            case 17:
                buildName = context.getString(R.string.barracks_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "");
                break;
            case 18:
                buildName = context.getString(R.string.warehouse_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "");
                break;
            case 20:
                buildName = context.getString(R.string.tech_wood_text);
                // Techs use a one-argument template with no slot number.
                text = context.getString(R.string.notification_tech_upgrade, buildName);
                break;
            case 23:
                buildName = context.getString(R.string.tech_crop_text);
                text = context.getString(R.string.notification_tech_upgrade, buildName);
                break;
            case 22:
                buildName = context.getString(R.string.tech_iron_text);
                text = context.getString(R.string.notification_tech_upgrade, buildName);
                break;
            case 21:
                buildName = context.getString(R.string.tech_stone_text);
                text = context.getString(R.string.notification_tech_upgrade, buildName);
                break;
            case 31:
                buildName = context.getString(R.string.walls_text);
                text = context.getString(R.string.notification_building_upgrade, buildName, "");
                break;
            case 100:
                buildName = context.getString(R.string.soldier_1);
                // Soldier types use the training template.
                text = context.getString(R.string.notification_training, buildName);
                break;
            case 101:
                buildName = context.getString(R.string.soldier_2);
                text = context.getString(R.string.notification_training, buildName);
                break;
            case 102:
                buildName = context.getString(R.string.soldier_3);
                text = context.getString(R.string.notification_training, buildName);
                break;
            case 103:
                buildName = context.getString(R.string.soldier_4);
                text = context.getString(R.string.notification_training, buildName);
                break;
            // Codes 24 to 30 and any unknown code return an empty string, which callers get
            // instead of null.
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                break;
            default:
                break;
        }


        return text;
    }

	/**
	 * Returns the view's centre in screen pixels, from its on-screen top-left plus half its
	 * measured size; before the view is measured the sizes are 0 and the result is its top-left
	 * corner.
	 */
	public static Point getPositionForView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Point(location[0] + view.getMeasuredWidth() / 2, location[1] + view.getMeasuredHeight() / 2);
	}

    /**
     * Texts exist only for idle days 1, 3, 7, 15 and 30; any other count returns an empty string.
     */
    public static String getAFKText(Context context, int afkCount) {
        switch (afkCount) {
            case 1:
                return context.getString(R.string.notification_user_afk_1);
            case 3:
                return context.getString(R.string.notification_user_afk_3);
            case 7:
                return context.getString(R.string.notification_user_afk_7);
            case 15:
                return context.getString(R.string.notification_user_afk_15);
            case 30:
                return context.getString(R.string.notification_user_afk_30);
            default:
                return "";
        }
    }

    /**
     * Steps through the same day sequence, 1, 3, 7, 15, 30; after 30, or for any value outside it,
     * it returns 0.
     */
    public static int getNextAFKDay(int currentAfk) {
        switch (currentAfk) {
            case 1:
                return 3;
            case 3:
                return 7;
            case 7:
                return 15;
            case 15:
                return 30;
            case 30:
            default:
                return 0;
        }
    }
}
