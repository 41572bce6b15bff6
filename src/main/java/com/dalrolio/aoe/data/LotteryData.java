/*
 * Holds the lottery draw options and maps numeric prize types 5 to 29 to icons, names,
 * descriptions, asset grants and storage checks. Static parsers turn server SFSArrays into an item
 * list and a price-option list, which setLotteryItemList then pairs by position. The picture base
 * URL is static, so it is shared by every instance and feeds both ad image URLs.
 * addPrize_UsingItem and hasEnoughSpace use the same type-to-asset mapping, so a change to one
 * needs the same change in the other.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.CommonUtil;
import com.dalrolio.aoe.common.util.FormulaUtil;
import com.dalrolio.aoe.data.xml.BufferData;
import com.dalrolio.aoe.main.R;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LotteryData implements Serializable {
    /**
     * Static, so a value set through setPicUrl applies to every LotteryData. Until it is set, the
     * ad URLs begin with the text null.
     */
    private static String updatePicUrl;
    private static final long serialVersionUID = 1961210572101557659L;
    public static final int MIN_HERO_FLAG = 0;
    public static final int MAX_HERO_FLAG = 4;

    /**
     * Indexed by prize type minus 5, so its 25 entries cover types 5 to 29. The first eight icons
     * are buffs for types 5 to 12, followed by resources for 13 to 16, then types 17 to 28, and
     * money for 29 last.
     */
    public static final int[] LOTTERY_PRIZE_ARRAY = { R.drawable.buff_l1, R.drawable.buff_l2, R.drawable.buff_l3,
            R.drawable.buff_l4, R.drawable.buff_l5, R.drawable.buff_l6, R.drawable.buff_l7, R.drawable.buff_l8,
            R.drawable.lt_wood, R.drawable.lt_stone, R.drawable.lt_iron, R.drawable.lt_crop, R.drawable.lt_type_17,
            R.drawable.lt_type_18, R.drawable.lt_type_19, R.drawable.lt_type_20, R.drawable.lt_type_21,
            R.drawable.lt_type_22, R.drawable.lt_type_23, R.drawable.lt_type_24, R.drawable.lt_type_25,
            R.drawable.lt_type_26, R.drawable.lt_type_27, R.drawable.lt_type_28, R.drawable.res_money24_2x };

    private List<LotteryItemData> mLotteryItemList;

    public static String getPicUrl() {
        return updatePicUrl;
    }

    public static void setPicUrl(String updatePicUrl) {
        LotteryData.updatePicUrl = updatePicUrl;
    }

    /**
     * Builds base/lottery_1_lang.jpg; for example, a base of P and a publish language of en give
     * P/lottery_1_en.jpg.
     */
    public String getLotteryImgAd1Url() {
        final String lang = FormulaUtil.getPublishLang();
        StringBuilder url = new StringBuilder();
        url.append(updatePicUrl).append("/").append("lottery_1_").append(lang).append(".jpg");

        return url.toString();
    }

    /**
     * Same pattern as the first ad, with lottery_2_ as the file prefix.
     */
    public String getLotteryImgAd2Url() {
        final String lang = FormulaUtil.getPublishLang();
        StringBuilder url = new StringBuilder();
        url.append(updatePicUrl).append("/").append("lottery_2_").append(lang).append(".jpg");
        return url.toString();
    }

    public List<LotteryItemData> getLotteryItemList() {
        return mLotteryItemList;
    }

    /**
     * Pairs the item at position i with the price option at position i. priceList needs at least
     * as many entries as the item list, or get throws IndexOutOfBoundsException; extra prices are
     * ignored. The item list is kept by reference, and its items are changed in place.
     */
    public void setLotteryItemList(List<LotteryItemData> mLotteryItemList, List<LotteryPriceOptionData> priceList) {
        this.mLotteryItemList = mLotteryItemList;
        int size = mLotteryItemList.size();
        for (int i = 0; i < size; i++) {
            this.mLotteryItemList.get(i).setPriceOptionData(priceList.get(i));
        }
    }

    /**
     * Only the first option carries the free-draw flag. This needs a non-empty item list set
     * beforehand, or it throws.
     */
    public void setLotteryOption1_FreeFlag(boolean canFreeLottery) {
        this.mLotteryItemList.get(0).setCanFreeLottery(canFreeLottery);
    }

    /**
     * Returns an empty list for a null array. Unlike the bag parser, each item's index is its
     * position in the array, which is the position setLotteryItemList uses to attach prices.
     */
    public static List<LotteryItemData> praseLotteryItemList(SFSArray ary) {
        List<LotteryItemData> itemList = new ArrayList<LotteryItemData>();
        if (ary != null) {
            for (int i = 0; i < ary.size(); i++) {
                LotteryItemData item = new LotteryItemData();
                SFSObject obj = (SFSObject) ary.getSFSObject(i);
                item.setIndex(i);
                item.setId(obj.getInt("id"));
                item.setGrowth(obj.getInt("growth"));
                item.setStar(obj.getInt("star"));
                item.setAdd_cav(obj.getInt("add_cav"));
                item.setType(obj.getInt("type"));
                item.setAdd_inf(obj.getInt("add_inf"));
                item.setAdd_arc(obj.getInt("add_arc"));
                item.setActivate(obj.getInt("activate"));
                item.setAttack(obj.getInt("attack"));
                item.setDefence(obj.getInt("defence"));
                item.setName(obj.getUtfString("name"));
                item.setAdd_cat(obj.getInt("add_cat"));
                item.setLeadership(obj.getInt("leadership"));

                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Each element is an inner array of prices. Positions 0, 1 and 2 fill pricePay1 to pricePay3,
     * and any further entries are skipped. For example, [100, 200] sets pay1 to 100 and pay2 to
     * 200 and leaves pay3 at its default. A null outer array gives an empty list.
     */
    public static List<LotteryPriceOptionData> praseLotteryPriceList(SFSArray ary) {
        List<LotteryPriceOptionData> itemList = new ArrayList<LotteryPriceOptionData>();
        if (ary != null) {
            for (int i = 0; i < ary.size(); i++) {
                LotteryPriceOptionData item = new LotteryPriceOptionData();
                SFSArray priceAry = (SFSArray) ary.getSFSArray(i);
                for (int index = 0; index < priceAry.size(); index++) {
                    if (index == 0) {
                        item.setPricePay1(priceAry.getInt(0));
                    } else if (index == 1) {
                        item.setPricePay2(priceAry.getInt(1));
                    } else if (index == 2) {
                        item.setPricePay3(priceAry.getInt(2));
                    }
                }
                itemList.add(item);
            }

        }
        return itemList;
    }

    /**
     * Offset of 5 maps type 5 to index 0 and type 29 to index 24; for example, type 13 reads index
     * 8, the wood icon. A type outside 5 to 29 throws ArrayIndexOutOfBoundsException.
     */
    public static int getPrizeItemDrawableId(int type) {
        return LOTTERY_PRIZE_ARRAY[type - 4 - 1];
    }

    /**
     * Types 5 to 12 name buffs, with 7 and 8 sharing the military name. Types 13 to 16 and 21 to
     * 24 share the resource names, 17 to 20 and 25 to 28 share the troop names, and 29 is money;
     * only the quantities in getPrizeItemDesc tell the pairs apart. Any other type returns an
     * empty string.
     */
    public static String getPrizeItemName(int type) {
        String name = "";
        switch (type) {
        case 5:
            name = CommonUtil.getStringName(R.string.pack_type_buff_BUILDING_SLOT);
            break;
        case 6:
            name = CommonUtil.getStringName(R.string.pack_type_buff_ENHANCEMENT_FOUR);
            break;
        case 7:
        case 8:
            name = CommonUtil.getStringName(R.string.pack_type_buff_military);
            break;
        case 9:
            name = CommonUtil.getStringName(R.string.pack_type_buff_ENHANCEMENT_CROP);
            break;
        case 10:
            name = CommonUtil.getStringName(R.string.pack_type_buff_ENHANCEMENT_WOOD);
            break;
        case 11:
            name = CommonUtil.getStringName(R.string.pack_type_buff_ENHANCEMENT_STONE);
            break;
        case 12:
            name = CommonUtil.getStringName(R.string.pack_type_buff_ENHANCEMENT_IRON);
            break;
        case 13:
            name = CommonUtil.getStringName(R.string.pack_type_WOOD);
            break;
        case 14:
            name = CommonUtil.getStringName(R.string.pack_type_STONE);
            break;
        case 15:
            name = CommonUtil.getStringName(R.string.pack_type_IRON);
            break;
        case 16:
            name = CommonUtil.getStringName(R.string.pack_type_CROP);
            break;
        case 17:
            name = CommonUtil.getStringName(R.string.pack_type_INFANTRY);
            break;
        case 18:
            name = CommonUtil.getStringName(R.string.pack_type_CAVALRY);
            break;
        case 19:
            name = CommonUtil.getStringName(R.string.pack_type_ARCHER);
            break;
        case 20:
            name = CommonUtil.getStringName(R.string.pack_type_CATAPULT);
            break;
        case 21:
            name = CommonUtil.getStringName(R.string.pack_type_WOOD);
            break;
        case 22:
            name = CommonUtil.getStringName(R.string.pack_type_STONE);
            break;
        case 23:
            name = CommonUtil.getStringName(R.string.pack_type_IRON);
            break;
        case 24:
            name = CommonUtil.getStringName(R.string.pack_type_CROP);
            break;
        case 25:
            name = CommonUtil.getStringName(R.string.pack_type_INFANTRY);
            break;
        case 26:
            name = CommonUtil.getStringName(R.string.pack_type_CAVALRY);
            break;
        case 27:
            name = CommonUtil.getStringName(R.string.pack_type_ARCHER);
            break;
        case 28:
            name = CommonUtil.getStringName(R.string.pack_type_CATAPULT);
            break;
        case 29:
            name = CommonUtil.getStringName(R.string.pack_type_MONEY);
            break;
        default:
            break;
        }
        return name;
    }

    /**
     * Resource and troop types pick fixed descriptions: 2000-unit text for 13 to 16, 10-unit text
     * for 17 to 20, 200-unit text for 21 to 24 and 29, and 2-unit text for 25 to 28.
     */
    public static String getPrizeItemDesc(int type) {
        String desc = "";
        switch (type) {
        case 13:
            desc = CommonUtil.getStringName(R.string.pack_type_WOOD_desc_2000);
            break;
        case 14:
            desc = CommonUtil.getStringName(R.string.pack_type_STONE_desc_2000);
            break;
        case 15:
            desc = CommonUtil.getStringName(R.string.pack_type_IRON_desc_2000);
            break;
        case 16:
            desc = CommonUtil.getStringName(R.string.pack_type_CROP_desc_2000);
            break;
        case 17:
            desc = CommonUtil.getStringName(R.string.pack_type_INFANTRY_desc_10);
            break;
        case 18:
            desc = CommonUtil.getStringName(R.string.pack_type_CAVALRY_desc_10);
            break;
        case 19:
            desc = CommonUtil.getStringName(R.string.pack_type_ARCHER_desc_10);
            break;
        case 20:
            desc = CommonUtil.getStringName(R.string.pack_type_CATAPULT_desc_10);
            break;
        case 21:
            desc = CommonUtil.getStringName(R.string.pack_type_WOOD_desc_200);
            break;
        case 22:
            desc = CommonUtil.getStringName(R.string.pack_type_STONE_desc_200);
            break;
        case 23:
            desc = CommonUtil.getStringName(R.string.pack_type_IRON_desc_200);
            break;
        case 24:
            desc = CommonUtil.getStringName(R.string.pack_type_CROP_desc_200);
            break;
        case 25:
            desc = CommonUtil.getStringName(R.string.pack_type_INFANTRY_desc_2);
            break;
        case 26:
            desc = CommonUtil.getStringName(R.string.pack_type_CAVALRY_desc_2);
            break;
        case 27:
            desc = CommonUtil.getStringName(R.string.pack_type_ARCHER_desc_2);
            break;
        case 28:
            desc = CommonUtil.getStringName(R.string.pack_type_CATAPULT_desc_2);
            break;
        case 29:
            desc = CommonUtil.getStringName(R.string.pack_type_MONEY_desc_200);
            break;
        default:
            // Buff types 5 to 12 read the buff list at type minus 5, so type 5 reads entry 0. The
            // Chinese or English content is chosen by the publish language. Types outside 5 to 29
            // keep the empty description.
            if (type >= 5 && type <= 12) {
                BufferData data = AppData.getInstance().getItemList().getBuffList().get(type - 5);
                desc = FormulaUtil.isPublishZH() ? data.getContentCn() : data.getContentEn();
            }
            break;
        }
        return desc;
    }

    /**
     * Grants only resource and money prizes locally: 13 to 16 add 2000 to assets 1 to 4, 21 to 24
     * add 200 to assets 1 to 4, and 29 adds 200 to asset 5. Buff and troop types do nothing here.
     */
    public static void addPrize_UsingItem(int type) {
        switch (type) {
        case 13:
            AppData.getInstance().getCityInfo().addAssetsValue(1, 2000.0);
            break;
        case 14:
            AppData.getInstance().getCityInfo().addAssetsValue(2, 2000.0);
            break;
        case 15:
            AppData.getInstance().getCityInfo().addAssetsValue(3, 2000.0);
            break;
        case 16:
            AppData.getInstance().getCityInfo().addAssetsValue(4, 2000.0);
            break;
        case 21:
            AppData.getInstance().getCityInfo().addAssetsValue(1, 200.0);
            break;
        case 22:
            AppData.getInstance().getCityInfo().addAssetsValue(2, 200.0);
            break;
        case 23:
            AppData.getInstance().getCityInfo().addAssetsValue(3, 200.0);
            break;
        case 24:
            AppData.getInstance().getCityInfo().addAssetsValue(4, 200.0);
            break;
        case 29:
            AppData.getInstance().getCityInfo().addAssetsValue(5, 200.0);
            break;
        default:
            break;
        }
    }

    /**
     * Uses the same type, asset and amount mapping as addPrize_UsingItem. For example, type 22
     * checks whether 200 fits in asset 2. Types that grant no asset return true.
     */
    public static boolean hasEnoughSpace(int type) {
        boolean state = true;
        switch (type) {
        case 13:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(1, 2000);
            break;
        case 14:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(2, 2000);
            break;
        case 15:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(3, 2000);
            break;
        case 16:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(4, 2000);
            break;
        case 21:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(1, 200);
            break;
        case 22:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(2, 200);
            break;
        case 23:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(3, 200);
            break;
        case 24:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(4, 200);
            break;
        case 29:
            state = AppData.getInstance().getCityInfo().canPutAssetsToStore(5, 200);
            break;
        default:
            break;
        }
        return state;
    }
}
