/*
 * Result of one lottery request: status, prizes won and whether a free draw remains. The static
 * praseLotteryPrizeItemList turns the server's prize array into LotteryPrizeItem objects but
 * stores nothing, so the caller passes its result to setPrizeItemList.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 抽奖返回结果类
 * <br> prize: 奖品id
 * <br> count: prize对应数量
 * <br> head: 当prize对应id为0-4时才有此项,表示招募获得的武将图片id
 *
 */
public class LotteryResultData implements Serializable {

    private static final long serialVersionUID = -2694831848805939894L;

    /***
     * 抽奖状态
     *<br>   status:{1:抽奖成功  0:失败}
     *<br> defaultValue 0
     */
    private int mStatus;

    /**
     * Starts empty, so getPrizeItemList returns null only if null was passed to the setter.
     */
    private List<LotteryPrizeItem> mPrizeItemList = new ArrayList<LotteryPrizeItem>();

    private boolean canFreeLottery;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * 解析抽奖结果
     */
    public static List<LotteryPrizeItem> praseLotteryPrizeItemList(SFSArray prizeAry) {
        // A null array gives an empty list, never null.
        List<LotteryPrizeItem> itemList = new ArrayList<LotteryPrizeItem>();
        if (prizeAry != null) {
            for (int i = 0; i < prizeAry.size(); i++) {
                LotteryPrizeItem item = new LotteryPrizeItem();
                // Each element must hold int keys count and prize; head is needed only for heroes.
                SFSObject prizeInfo = (SFSObject) prizeAry.getSFSObject(i);
                int prizeCount = prizeInfo.getInt("count");
                int prizeId = prizeInfo.getInt("prize");

                item.setCount(prizeCount);
                // The prize id has to be set first, since isLotteryHero reads it on the next step.
                item.setPrizeId(prizeId);

                if (item.isLotteryHero()) {
                    int head = prizeInfo.getInt("head");
                    item.setHeroHeadIcon(head);
                }

                itemList.add(item);
            }

        }

        return itemList;
    }


    public List<LotteryPrizeItem> getPrizeItemList() {
        return mPrizeItemList;
    }

    public void setPrizeItemList(List<LotteryPrizeItem> listData) {
        this.mPrizeItemList = listData;
    }

    public boolean isCanFreeLottery() {
        return canFreeLottery;
    }

    public void setCanFreeLottery(boolean canFreeLottery) {
        this.canFreeLottery = canFreeLottery;
    }

}
