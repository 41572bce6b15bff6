package com.dalrolio.aoe.data;

import java.util.List;

/**
 * One page of a ranking: its rows, the own rank and whether a previous (up) or next (down) page exists.
 */
public class RankData {
	private List<RankItemData> rankList;
	private int myrank;
	private boolean up;
	private boolean down;

	public List<RankItemData> getRankList() {
		return rankList;
	}

	public void setRankList(List<RankItemData> rankList) {
		this.rankList = rankList;
	}

	public int getMyrank() {
		return myrank;
	}

	public void setMyrank(int myrank) {
		this.myrank = myrank;
	}

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}
}
