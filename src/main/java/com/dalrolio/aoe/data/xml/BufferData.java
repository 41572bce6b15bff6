/*
 * Holds one buff's config values and, once activated, a CountdownTimer that gives its remaining
 * time. activeBuff must run before getCountdownTime or setCountdownTime, because countdown stays
 * null until then. getLanguageDesc picks the Chinese or the English text by
 * FormulaUtil.isPublishZH().
 */
package com.dalrolio.aoe.data.xml;

import com.dalrolio.aoe.common.util.CountdownTimer;
import com.dalrolio.aoe.common.util.FormulaUtil;

/**
 * A growth buff of the buff config (base.xml / server config) and its active state.
 */
public class BufferData {
	private int type;
	private int price;
	private String contentCn;
	private String contentEn;
	private int time;
	private int data;
	private boolean active;
	// remaining time of an active buff
	private CountdownTimer countdown;

	/**
	 * Activates the buff for the given seconds and starts its countdown.
	 */
	public void activeBuff(int seconds) {
		// Multiplying by 1000L does the math in long, so a large second count cannot overflow int;
		// 90 seconds becomes 90000 ms.
		countdown = new CountdownTimer(seconds * 1000L);
		countdown.start();
		active = true;
	}

	public String getLanguageDesc() {
		return FormulaUtil.isPublishZH() ? contentCn : contentEn;
	}

	public int getCountdownTime() {
		// Whole seconds left, truncated: 2500 ms remaining reads as 2.
		return (int) (countdown.getSurplusMillis() / 1000);
	}

	public void setCountdownTime(int countdownTime) {
		// Only changes the remaining time of the existing countdown; it neither starts one nor
		// touches the active flag.
		countdown.setSurplusMillis(countdownTime * 1000L);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Only flips the flag; the countdown is left as it is.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getContentCn() {
		return contentCn;
	}

	public void setContentCn(String contentCn) {
		this.contentCn = contentCn;
	}

	public String getContentEn() {
		return contentEn;
	}

	public void setContentEn(String contentEn) {
		this.contentEn = contentEn;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
