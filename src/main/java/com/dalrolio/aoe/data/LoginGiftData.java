/*
 * Serializable holder for a login gift: its type, base, claim count, gifted items and a hero head
 * picture id.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;

public class LoginGiftData implements Serializable {
    private static final long serialVersionUID = 6502320894172553034L;

    private int type;
    private int base;//基数
    private int count;//领取次数
    private int[] giftData; //赠送礼品
    private int heroHeadPic;//将领头像ID

    public int getHeroHeadPic() {
        return heroHeadPic;
    }

    public void setHeroHeadPic(int heroHeadPic) {
        this.heroHeadPic = heroHeadPic;
    }

    public int getBase() {
        return base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    /**
     * Reads count. The accessor names differ, so callers read it with getBount and write it with
     * setCount.
     */
    public int getBount() {
        return count;
    }

    public void setCount(int bount) {
        this.count = bount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getGiftData() {
        return giftData;
    }

    /**
     * Keeps the caller's array itself, and getGiftData hands back that same array, so changes made
     * on either side are shared.
     */
    public void setGiftData(int[] giftData) {
        this.giftData = giftData;
    }
}
