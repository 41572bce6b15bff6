/*
 * State for the market screen: buy, sell and transaction lists, paging flags, and the items and
 * status flags of pending buy, sell and cancel actions. All setters just store their argument
 * except setMaketSellList, which sorts the given list in place by resource type before keeping it.
 * The Boolean paging flags are null until set.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 交易所
 *
 */
public class MarketData implements Serializable {
    private static final long serialVersionUID = 8198939097517004677L;
        private boolean sellStatus;//交易所，给个状态才能方便区分回调函数。暂存于此
        private boolean buyStatus;
        /**
         * The pending sell item uses the sell subtype so its sell quantity and clamped price are
         * kept; the buy and cancel items are plain market items. All three are null until set.
         */
        private MarketSellItemData tempSellItem;
        private MarketItemData tempBuyItem;
        private MarketItemData tempCancelTradeingItem;//点取消时，记录点的哪一行
        private Boolean isHaveUpPage;//是否有上一页
        private Boolean isHaveNextPage; //是否有下一页
        /**
         * List fields are null until their setters run; the getters return them without a null
         * check.
         */
        private List<MarketItemData> marketBuyList;//购买list
        private List<MarketItemData> maketSellList;//出售list
        private List<MarketItemData> maketTransactionList;//交易list

        public List<MarketItemData> getMarketBuyList() {
            return marketBuyList;
        }

        public void setMarketBuyList(List<MarketItemData> marketBuyList) {
            this.marketBuyList = marketBuyList;
        }

        public List<MarketItemData> getMaketSellList() {
            return maketSellList;
        }

        /**
         * Sorts the caller's list in place, so the caller sees the new order too; a null list
         * makes Collections.sort throw NullPointerException.
         */
        public void setMaketSellList(List<MarketItemData> maketSellList) {
            // 按资源类型排序
            Collections.sort(maketSellList, new Comparator<MarketItemData>() {

                @Override
                public int compare(MarketItemData object1, MarketItemData object2) {
                    // Ascending by type, e.g. types 3, 1, 2 end up as 1, 2, 3.
                    return object1.getType() > object2.getType() ? 1 : -1;
                }
            });

            this.maketSellList = maketSellList;
        }

        public Boolean getIsHaveUpPage() {
            return isHaveUpPage;
        }

        public void setIsHaveUpPage(Boolean isHaveUpPage) {
            this.isHaveUpPage = isHaveUpPage;
        }

        public Boolean getIsHaveNextPage() {
            return isHaveNextPage;
        }

        public void setIsHaveNextPage(Boolean isHaveNextPage) {
            this.isHaveNextPage = isHaveNextPage;
        }

        public List<MarketItemData> getMaketTransactionList() {
            return maketTransactionList;
        }

        public void setMaketTransactionList(List<MarketItemData> maketTransactionList) {
            this.maketTransactionList = maketTransactionList;
        }

        public boolean isBuyStatus() {
            return buyStatus;
        }

        public void setBuyStatus(boolean buyStatus) {
            this.buyStatus = buyStatus;
        }

        public boolean isSellStatus() {
            return sellStatus;
        }

        public void setSellStatus(boolean sellStatus) {
            this.sellStatus = sellStatus;
        }

        public MarketSellItemData getTempSellItem() {
            return tempSellItem;
        }

        public void setTempSellItem(MarketSellItemData tempSellItem) {
            this.tempSellItem = tempSellItem;
        }

        public MarketItemData getTempBuyItem() {
            return tempBuyItem;
        }

        public void setTempBuyItem(MarketItemData tempBuyItem) {
            this.tempBuyItem = tempBuyItem;
        }

        public MarketItemData getTempCancelTradeingItem() {
            return tempCancelTradeingItem;
        }

        public void setTempCancelTradeingItem(MarketItemData tempCancelTradeingItem) {
            this.tempCancelTradeingItem = tempCancelTradeingItem;
        }
    }
