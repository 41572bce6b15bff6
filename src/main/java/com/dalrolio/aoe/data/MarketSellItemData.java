/*
 * Sell-offer form of a market item: adds a quantity to sell, keeps the price inside the min-max
 * range, and scales prices by 100 into ints for a seekbar, e.g. 2.5 gives 250.
 */
package com.dalrolio.aoe.data;

/***
 * 交易所展开sell对象
 *
 */
public class MarketSellItemData extends MarketItemData {


    private static final long serialVersionUID = 760316751138034031L;
    private int sellNum;//出售的数量

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getSellPrice_seekbar() {
        return (int) (getPrice() * 100 );
    }


    public int getMaxSellPrice_seekbar() {
        return (int) (super.getMaxPrice() * 100);
    }


    @Override
    public float getPrice() {
        float price = super.getPrice();
        // Out-of-range prices fall back to the minimum, e.g. 5 with range 1 to 3 returns 1; the
        // seekbar value uses this clamped price.
        if( price >= super.getMinPrice() && price <= super.getMaxPrice()){
            return price;
        }
        return super.getMinPrice();
    }
}
