/*
 * Three price tiers for a lottery draw. Tier n has a fixed draw count (1, 5 or 10), a background
 * drawable and a cost set by the caller, each reached through getters ending in n. getOptionSize
 * reports the tier count so a list can walk them.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.main.R;

import java.io.Serializable;

public class LotteryPriceOptionData implements Serializable {

    private static final long serialVersionUID = 692174089396270241L;

    /**
     * Draw counts are constants; only the costs below vary.
     */
    private static final int PRICE_LOTTERY_NUMBER_1 = 1;
    private static final int PRICE_LOTTERY_NUMBER_2 = 5;
    private static final int PRICE_LOTTERY_NUMBER_3 = 10;
    /**
     * Costs per tier, 0 until the matching setPricePay setter runs.
     */
    private int mCostPricePay1;
    private int mCostPricePay2;
    private int mCostPricePay3;


    public int getLotteryNumberDrawableId1() {
        return R.drawable.lottery_num_bg1;
    }

    public int getLotteryNumberDrawableId2() {
        return R.drawable.lottery_num_bg2;
    }

    public int getLotteryNumberDrawableId3() {
        return R.drawable.lottery_num_bg3;
    }


    public int getLotteryNumeber_1() {
        return PRICE_LOTTERY_NUMBER_1;
    }

    public int getLotteryNumber_2() {
        return PRICE_LOTTERY_NUMBER_2;
    }

    public int getLotteryNumber_3() {
        return PRICE_LOTTERY_NUMBER_3;
    }

    public int getCostPricePay1() {
        return mCostPricePay1;
    }


    public void setPricePay1(int costPrice) {
        this.mCostPricePay1 = costPrice;
    }

    public int getCostPricePay2() {
        return mCostPricePay2;
    }

    public void setPricePay2(int costPrice) {
        this.mCostPricePay2 = costPrice;
    }

    public int getCostPricePay3() {
        return mCostPricePay3;
    }

    public void setPricePay3(int costPrice) {
        this.mCostPricePay3 = costPrice;
    }


    /**
     * Fixed at 3 to match the three tiers; change it together with them.
     */
    public int getOptionSize() {
        return 3;
    }


}
