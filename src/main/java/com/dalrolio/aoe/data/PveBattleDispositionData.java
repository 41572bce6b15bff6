/*
 * Carries the figures of one PVE tower floor for display: the floor number, the player's own power
 * against the floor's power, and a top flag, all filled through setters.
 */
package com.dalrolio.aoe.data;

/**
 * The PVE tower floor shown on the battle disposition panel (erpt).
 */
public class PveBattleDispositionData {
	private int floor;
	private int mypower;
	private int power;
	private boolean top;

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getMypower() {
		return mypower;
	}

	public void setMypower(int mypower) {
		this.mypower = mypower;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}
