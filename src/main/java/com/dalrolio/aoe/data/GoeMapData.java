/*
 * Mutable serializable record for a world map tile, with plain getters and setters for its id,
 * coordinates, type, level, occupied, color, protect, country and update time values.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;

/**
 * One tile of the world map.
 */
public class GoeMapData implements Serializable {
	/**
	 * Kept fixed so serialized tiles stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = -2093540612745372193L;

	/**
	 * The setters do not keep mapid consistent with x and y; CommonUtil.mapPointToId gives the
	 * relation, y*600 + x + 1.
	 */
	private int mapid;
	private int x;
	private int y;
	private int mapType;
	/**
	 * Spelled levle throughout; CommonUtil.getMapTileDrawable reads it through getLevle to choose
	 * the tile image.
	 */
	private int levle;
	private int occupied;
	private int color;
	private int protect;
	private int country;
	private long updateTime;

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getLevle() {
		return levle;
	}

	public void setLevle(int levle) {
		this.levle = levle;
	}

	public int getOccupied() {
		return occupied;
	}

	public void setOccupied(int occupied) {
		this.occupied = occupied;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getProtect() {
		return protect;
	}

	public void setProtect(int protect) {
		this.protect = protect;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
