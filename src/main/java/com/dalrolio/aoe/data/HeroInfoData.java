/*
 * Serializable holder for hero capacity figures: the current maximum, which starts at 20, an
 * expand size and a coin cost, each read and written through plain accessors.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;

public class HeroInfoData implements Serializable {
    private static final long serialVersionUID = 4863897381548078587L;

    private int heroMaximum=20;//当前将领最大容量值
    private int expandSize;
    private int costCoin; //价格

    public int getHeroMaximum() {
        return heroMaximum;
    }

    public void setHeroMaximum(int heroMaximum) {
        this.heroMaximum = heroMaximum;
    }

    public int getExpandSize() {
        return expandSize;
    }

    public void setExpandSize(int expandSize) {
        this.expandSize = expandSize;
    }

    public int getCostCoin() {
        return costCoin;
    }

    public void setCostCoin(int costCoin) {
        this.costCoin = costCoin;
    }
}
