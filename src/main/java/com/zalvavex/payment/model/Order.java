/*
 * Plain holder for one order's values, filled through setters; only order id, gross, amount, app
 * id, currency and product id have getters here. gross is a BigDecimal, so the amount keeps its
 * exact decimal digits until a caller converts it.
 */
package com.zalvavex.payment.model;

import java.math.BigDecimal;

/**
 * A payment order as the pay server returns it (check_trans).
 */
public class Order {

	/** The pay server's "status" values. */
	public static enum Status {
		/**
		 * The constants are lower case, so Status.valueOf matches the server text only in exactly
		 * this case, e.g. "success"; any other text throws IllegalArgumentException.
		 */
		success, pending, failed
	}

	private String transId;
	private String orderId;
	private BigDecimal gross;
	private int amount;
	private String appId;
	private String uid;
	private Status status;
	private String channel;
	private String currency;
	private long timestamp;
	private long lastUpdate;
	private String description;
	/**
	 * May be null; AoePayImpl then identifies the purchase by currency and gross instead.
	 */
	private String productId;

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public BigDecimal getGross() {
		return gross;
	}

	public void setGross(BigDecimal gross) {
		this.gross = gross;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
