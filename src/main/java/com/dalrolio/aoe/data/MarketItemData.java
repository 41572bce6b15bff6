/*
 * One market row plus three static parsers that each turn a server SFSArray into a new list.
 * setMyTransactionList and setMarketList read the same keys into plain MarketItemData objects,
 * while setSellList builds MarketSellItemData objects holding only amount, price bounds and type.
 * A null array gives an empty list from each parser. Nothing is stored on the class; the caller
 * keeps the returned list.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketItemData implements Serializable {
    private static final long serialVersionUID = 3724957318224074407L;

    private String accountName;//玩家name
    private int gUid;//玩家id
    private int num;//数量
    private int type; // 资源类型
    private int tradeId;//交易id
    private float price;//当前市场价格
    private long createTime;//交易时间
    private int villageId;//领地id

    /**
     * Price bounds, filled only by setSellList among the parsers here.
     */
    private float maxPrice;//最大价格
    private float minPrice;//最低价格

    /**
     * Maps each element exactly as setMarketList does, from seller name through trade id.
     */
    public static List<MarketItemData> setMyTransactionList(SFSArray markets){
        List<MarketItemData> marketItemList = new ArrayList<MarketItemData>();

        if (markets != null) {
            for (int i = 0; i < markets.size(); i++) {
                MarketItemData marketItem = new MarketItemData();
                SFSObject item = (SFSObject) markets.getSFSObject(i);

                marketItem.setAccountName(item.getUtfString("seller_name"));
                marketItem.setgUid(item.getInt("owner_id"));
                marketItem.setNum(item.getInt("amount"));
                // unit_price is read as a double; setPrice narrows it to float.
                marketItem.setPrice(item.getDouble("unit_price"));
                marketItem.setCreateTime(item.getLong("datetime"));
                marketItem.setType(item.getInt("type"));
                marketItem.setVillageId(item.getInt("village_id"));
                marketItem.setTradeId(item.getInt("id"));


                marketItemList.add(marketItem);
            }
        }
        return marketItemList;
    }


    /**
     * Each element must hold all eight keys read below.
     */
    public static List<MarketItemData> setMarketList(SFSArray markets) {
        List<MarketItemData> marketItemList = new ArrayList<MarketItemData>();

        if (markets != null) {
            for (int i = 0; i < markets.size(); i++) {
                SFSObject item = (SFSObject) markets.getSFSObject(i);
                int ownerId = item.getInt("owner_id");
                MarketItemData marketItem = new MarketItemData();
                marketItem.setAccountName(item.getUtfString("seller_name"));
                marketItem.setgUid(item.getInt("owner_id"));
                marketItem.setNum(item.getInt("amount"));
                marketItem.setPrice(item.getDouble("unit_price"));
                marketItem.setCreateTime(item.getLong("datetime"));
                marketItem.setType(item.getInt("type"));
                marketItem.setVillageId(item.getInt("village_id"));
                marketItem.setTradeId(item.getInt("id"));

                marketItemList.add(marketItem);

            }
        }
        return marketItemList;
    }

    //-------------sell----------------
    public static List<MarketItemData> setSellList(SFSArray ary){
        // Returns MarketSellItemData objects typed as the base class, so callers cast to reach
        // sellNum. price is left at 0, so MarketSellItemData.getPrice returns the minimum unless 0
        // lies within the range, e.g. min 1.5 and max 3 give 1.5.
        List<MarketItemData> sellList = new ArrayList<MarketItemData>();
        if (ary != null) {
            for (int i = 0; i < ary.size(); i++) {
                MarketSellItemData sellItem = new MarketSellItemData();
                SFSObject item = (SFSObject) ary.getSFSObject(i);
                sellItem.setNum(item.getInt("amount"));
                // Price bounds are read with getFloat, unlike unit_price, which is read with
                // getDouble.
                sellItem.setMinPrice(item.getFloat("minprice"));
                sellItem.setMaxPrice(item.getFloat("maxprice"));
                sellItem.setType(item.getInt("type"));
                sellList.add(sellItem);
            }
        }
        return sellList;
    }




    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }


    /**
     * Returns the value set by setAccountName, which the parsers fill from the seller_name key.
     */
    public String getUserName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getgUid() {
        return gUid;
    }

    public void setgUid(int gUid) {
        this.gUid = gUid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Takes a double to match getDouble and stores a float, keeping about seven significant
     * digits.
     */
    public void setPrice(double price) {
        this.price = (float) price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTradeId() {
        return tradeId;
    }

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }


    public int getVillageId() {
        return villageId;
    }

    public void setVillageId(int villageId) {
        this.villageId = villageId;
    }

}
