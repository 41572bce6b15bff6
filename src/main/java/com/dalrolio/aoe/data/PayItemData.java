package com.dalrolio.aoe.data;

/**
 * A coin package of the shop, and the fixed table of the packages on sale (FormulaUtil.getPayList).
 */
public class PayItemData {
	// product id, price (in PAY_CURRENCY) and coins of each package
	private static final int[] CHARGE_IDS = { 101, 102, 103, 104, 105 };
	private static final float[] ITEM_PRICES = { 0.99f, 4.99f, 9.99f, 19.99f, 49.99f };
	private static final int[] ITEM_COINS = { 100, 550, 1200, 2500, 6500 };
	private static final String PAY_CURRENCY = "USD";

	private int itemId;
	private float tradePrice;
	private int coin;
	private String description;

	public static int getChargeItemSize() {
		return CHARGE_IDS.length;
	}

	public static int getChargeId(int i) {
		return CHARGE_IDS[i];
	}

	public static float getItemPrice(int i) {
		return ITEM_PRICES[i];
	}

	public static int getItemCoin(int i) {
		return ITEM_COINS[i];
	}

	public String getPayCurrency() {
		return PAY_CURRENCY;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public float getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(float tradePrice) {
		this.tradePrice = tradePrice;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
