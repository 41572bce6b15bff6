package com.zalvavex.cpb.model;

/**
 * A rectangle on the pop ad image, in image-relative coordinates (0..1).
 */
public class ClickArea {
	private int left;
	private int right;
	private int top;
	private int bottom;

	public ClickArea(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public boolean isInArea(float x, float y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
