package com.dalrolio.aoe.data;

import java.util.List;

/**
 * Result of a PVE tower fight (ecpt).
 */
public class PveFightResultData {
	// place of the hero won in the fight (newhero.place), 0 = none
	private int place;
	private int type;
	// 1 = win
	private int result;
	private String battleDataString;
	private List<FightUpgradeData> upgradeList;

	public boolean isWinHero() {
		return place > 0;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getBattleDataString() {
		return battleDataString;
	}

	public void setBattleDataString(String battleDataString) {
		this.battleDataString = battleDataString;
	}

	public List<FightUpgradeData> getUpgradeList() {
		return upgradeList;
	}

	public void setUpgradeList(List<FightUpgradeData> upgradeList) {
		this.upgradeList = upgradeList;
	}
}
