/*
 * Serializable record of one lottery entry: hero stats, four troop bonuses, a lottery index, a
 * free-draw flag and its price options. Display helpers derive values from these fields: a head
 * image URL and a local-image check from type, a buff label from the smallest troop bonus, and a
 * button label chosen by the free-draw flag. setIndex writes both index and lotteryType, so
 * getLotteryType returns 0 until setIndex runs.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.main.R;

import java.io.Serializable;

public class LotteryItemData implements Serializable {

    public static final int LOTTERY_PAY_1_FREE = 0;
    public static final int LOTTERY_PAY_2 = 1;
    public static final int LOTTERY_PAY_3 = 2;

    private static final long serialVersionUID = 7370181110386751195L;

    private int id;// 英雄id
    private String name;// 英雄名字
    private int type;// 武将类型
    private int star;// 星级
    private int growth;// 成长
    private int leadership;// 统御
    private int activate;// 激活数
    private int attack;// 攻
    private int add_cat;// 加cat(抛石车)buf
    private int add_cav;// 加cav(骑兵)buf
    private int add_inf;// 加inf(步兵)buf
    private int add_arc;// 加arc（弓箭兵）buf
    private int defence;// 防
    private int index;// 抽奖id序列标号,作为抽奖类型

    private boolean canFreeLottery;// 是否可免费抽奖

    /**
     * Attached by the caller through setPriceOptionData; null until then.
     */
    private LotteryPriceOptionData mPriceOptionData;

    public int getLotteryType() {
        return lotteryType;
    }

    /**
     * Has no setter of its own; it changes only through setIndex, which copies index into it.
     */
    private int lotteryType;

    public LotteryPriceOptionData getPriceOptionData() {
        return mPriceOptionData;
    }

    public void setPriceOptionData(LotteryPriceOptionData priceInfoData) {
        this.mPriceOptionData = priceInfoData;
    }

    /**
     * Appends type + 1 as the file name to LotteryData's base URL, e.g. type 7 gives <base>/8.png.
     */
    public String getHeadImgUrl() {
        String imageUrl = LotteryData.getPicUrl() + "/"
                + (getType() + 1) + ".png";
        return imageUrl;
    }

    /**
     * True for every type up to and including 105, negative types too; false above that.
     */
    public boolean isInLocal_HeadImg() {
        boolean isLocalImg = false;

        // 类型不超过 105 的头像图片在本地
        if (getType() <= 105) {
            isLocalImg = true;
        }

        return isLocalImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getAdd_cav() {
        return add_cav;
    }

    public void setAdd_cav(int add_cav) {
        this.add_cav = add_cav;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAdd_inf() {
        return add_inf;
    }

    public void setAdd_inf(int add_inf) {
        this.add_inf = add_inf;
    }

    public int getAdd_arc() {
        return add_arc;
    }

    public void setAdd_arc(int add_arc) {
        this.add_arc = add_arc;
    }

    public int getActivate() {
        return activate;
    }

    public void setActivate(int activate) {
        this.activate = activate;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAdd_cat() {
        return add_cat;
    }

    public void setAdd_cat(int add_cat) {
        this.add_cat = add_cat;
    }

    public int getLeadership() {
        return leadership;
    }

    public void setLeadership(int leadership) {
        this.leadership = leadership;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // Keeps lotteryType equal to index so getLotteryType and getIndex always agree.
        this.lotteryType = index;
    }

    /**
     * Takes the minimum of the archer, catapult, cavalry and infantry bonuses and formats it with
     * FormulaUtil.addVlue; e.g. bonuses 5, 3, 8 and 4 are reduced to 3 before formatting.
     */
    public String getBufFlagStr() {

        int minVaule = Math.min(add_arc, add_cat);
        minVaule = Math.min(add_cav, minVaule);
        minVaule = Math.min(add_inf, minVaule);

        String bufFlag = FormulaUtil.addVlue(minVaule);

        return bufFlag;
    }

    /**
     * Uses the free-draw label when a free draw is available, otherwise the regular lottery title.
     */
    public int getLotteryBtnLabelId() {
        int labelId = R.string.lottery_title;
        if (canFreeLottery()) {
            labelId = R.string.lottery_free_btn_label;
        }

        return labelId;
    }

    /**
     * Exact inverse of canFreeLottery: prices can be switched only when the draw is not free.
     */
    public boolean canSwitchPrice() {
        return !canFreeLottery();
    }

    public boolean canFreeLottery() {
        return canFreeLottery;
    }

    public void setCanFreeLottery(boolean canFreeLottery) {
        this.canFreeLottery = canFreeLottery;
    }


}
