/*
 * Describes one backpack entry, which is either a table item or a hero, told apart by its item
 * type. The item type, not the item id, drives the description and image lookups. Heroes get an
 * empty description and a local big-head icon chosen by hero head type, while other items take
 * their description and drawable from LotteryData.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.CommonUtil;

import java.io.Serializable;

/**
 * 背包物品数据
 */
public class BagItemData implements Serializable {

    private static final long serialVersionUID = -7350141582954857474L;

    /**
     * Types 0 to 4 mean a hero; other values are looked up in LotteryData.
     */
    private int mItemType;

    //道具id
    private int mId;

    //数量
    private int mCount;

    //唯一标示
    private int mUid;

    //道具在表单中的顺序号
    private int mIndex;

    private String mItemName;

    private int mHeroHeadType;

    private boolean mIsSelected;

    public BagItemData() {

    }

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getUid() {
        return mUid;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String name) {
        this.mItemName = name;
    }

    public String getItemDesc() {
        if (isHero()) {
            return "";
        } else {
            return LotteryData.getPrizeItemDesc(mItemType);
        }
    }

    /**
     * Returns -1 instead of a resource id when a hero image is not local, so callers must check
     * the result before using it.
     */
    public int getItemDrawableId() {
        if (isHero()) {
            if (isInLocal_HeroImg()) {
                return CommonUtil.getHeroBigHeadIconId(getHeroHeadType());
            } else {
                // 图片不在本地
                return -1;
            }
        } else {
            return LotteryData.getPrizeItemDrawableId(mItemType);
        }
    }

    // type为0-4时是英雄
    public boolean isHero() {
        if (mItemType >= 0 && mItemType <= 4) {
            return true;
        } else {
            return false;
        }
    }

    public int getHeroHeadType() {
        return mHeroHeadType;
    }

    public void setHeroHeadType(int mHeroHeadType) {
        this.mHeroHeadType = mHeroHeadType;
    }

    // 是否本地化了本来要从网络下载的图片
    public boolean isInLocal_HeroImg() {
        // Any type at or below 105, including negative values, counts as local.
        if (mItemType <= 105) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the URL from LotteryData's base path plus type + 1, so type 0 maps to "<base>/1.png"
     * and type 4 maps to "<base>/5.png".
     */
    public String getHeroHeadImgUrl() {
        // 从网络
        return LotteryData.getPicUrl() + "/" + (mItemType + 1) + ".png"; // 英雄图片id从1开始
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }
}
