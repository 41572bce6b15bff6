/*
 * Holds the list of bag items won from the lottery, and provides a static parser that builds that
 * list from a server SFSArray.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LotteryBagData implements Serializable {
    private static final long serialVersionUID = 4143522281496312396L;

    private List<BagItemData> mItemList;

    public List<BagItemData> getItemList() {
        return mItemList;
    }

    public void setItemList(List<BagItemData> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * Returns an empty list for a null array. Otherwise each element becomes one BagItemData in
     * order, with its index taken from the server data, not from the loop position. Heroes take
     * their name from data3 and their head type from data2. Other items get a localized name from
     * LotteryData.getPrizeItemName by type, which is empty for types it does not list.
     */
    public static List<BagItemData> praseBagItemList(SFSArray ary) {
        List<BagItemData> itemList = new ArrayList<BagItemData>();
        if (ary != null) {
            for (int i = 0; i < ary.size(); i++) {
                BagItemData item = new BagItemData();
                SFSObject obj = (SFSObject) ary.getSFSObject(i);
                item.setIndex(obj.getInt("index"));
                item.setId(obj.getInt("id"));
                item.setCount(obj.getInt("count"));
                int itemType = obj.getInt("type");
                item.setItemType(itemType);
                item.setUid(obj.getInt("uid"));
                if (item.isHero()) {
                    item.setItemName(obj.getUtfString("data3"));
                    item.setHeroHeadType(obj.getInt("data2"));
                } else {
                    item.setItemName(LotteryData.getPrizeItemName(itemType));
                }
                
                itemList.add(item);
            }
        }
        return itemList;
    }
}
