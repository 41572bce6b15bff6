/*
 * One prize from a lottery result. Prize ids 0 to 4 are heroes, shown by head icon from a local
 * image or a URL; other ids map to a drawable through LotteryData.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;

public class LotteryPrizeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mCount;//物品数量

    private int mPrizeId;//奖品id 0-4武将 其余道具

    /**
     * Set by the result parser only for hero prizes; 0 otherwise.
     */
    private int mHeroHeadIcon;//武将图片id

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getPrizeId() {
        return mPrizeId;
    }

    public void setPrizeId(int prizeId) {
        this.mPrizeId = prizeId;
    }


    public int getHeroHeadIcon() {
        return mHeroHeadIcon;
    }

    public void setHeroHeadIcon(int heroHeadIcon) {
        this.mHeroHeadIcon = heroHeadIcon;
    }

    public boolean isLotteryHero() {
        boolean isLotteryHero = false;

        // Inclusive range: 0 and 4 are heroes, 5 and -1 are not.
        if (mPrizeId >= 0 &&
                mPrizeId <= 4) {
            isLotteryHero = true;
        }
        return isLotteryHero;
    }

    public boolean isInLocal_LotteryHeadImg() {
        boolean isLocal = false;
        // 图片id不超过 105 的头像在本地
        if (mHeroHeadIcon <= 105) {
            isLocal = true;
        }
        return isLocal;
    }


    public String getHeroHeadImgUrl() {
        // File name is icon id + 1, e.g. icon 12 gives <base>/13.png.
        String imageUrl = LotteryData.getPicUrl() + "/"
                + (getHeroHeadIcon() + 1) + ".png";
        return imageUrl;
    }

    public int getLotteryResPrizeDrawableId() {
        // -1 marks hero prizes, which have no prize drawable; check for it before using the value
        // as a resource id.
        int drawableId = -1;
        if (!isLotteryHero()) {
            drawableId = LotteryData.getPrizeItemDrawableId(mPrizeId);
        }
        return drawableId;
    }


}
