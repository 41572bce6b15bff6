package com.zalvavex.cpb.model;

/**
 * A rectangle on the pop ad image, in image-relative coordinates (0..1).
 */
public class ClickArea {
	private float left;
	private float right;
	private float top;
	private float bottom;

	public ClickArea(float left, float right, float top, float bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public boolean isInArea(float x, float y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
