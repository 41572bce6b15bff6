/*
 * Carries a snapshot of PVE state: a status code, a ranking list, current and top floor, and free
 * and paid entry counters, each with its own cap. Values arrive only through the setters, and the
 * two canEnter checks compare a counter with its cap, so set both before calling them.
 */
package com.dalrolio.aoe.data;

import java.io.Serializable;
import java.util.List;

public class PveMainData implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 4513820101051574452L;
	
	private int pveStatus;
	private List<PveRankItemData> rankList;
	private int freeEnterCount;
	private int maxFreeEnterCount;
	private int payEnterCount;
	private int maxPayEnterCount;

	private int cur_floor;
	private int top_floor;
	
	/**
	 * True only while the free counter is strictly below its cap: 2 of 3 gives true, 3 of 3 gives
	 * false, and with both left at the default 0 it gives false.
	 */
	public boolean canEnterByFree(){
		if(freeEnterCount < maxFreeEnterCount){
			return true;
		}
		return false;
	}
	
	/**
	 * Same strict comparison for paid entries, separate from the free counter, so a caller that
	 * accepts either path must check both.
	 */
	public boolean canEnterByPay(){
		if(payEnterCount < maxPayEnterCount){
			return true;
		}
		return false;
	}
	
	public int getPveStatus() {
		return pveStatus;
	}

	public void setPveStatus(int pveStatus) {
		this.pveStatus = pveStatus;
	}

	public List<PveRankItemData> getRankList() {
		return rankList;
	}

	public void setRankList(List<PveRankItemData> rankList) {
		this.rankList = rankList;
	}

	public int getFreeEnterCount() {
		return freeEnterCount;
	}

	public void setFreeEnterCount(int freeEnterCount) {
		this.freeEnterCount = freeEnterCount;
	}

	public int getMaxFreeEnterCount() {
		return maxFreeEnterCount;
	}

	public void setMaxFreeEnterCount(int maxFreeEnterCount) {
		this.maxFreeEnterCount = maxFreeEnterCount;
	}

	public int getPayEnterCount() {
		return payEnterCount;
	}

	public void setPayEnterCount(int payEnterCount) {
		this.payEnterCount = payEnterCount;
	}

	public int getMaxPayEnterCount() {
		return maxPayEnterCount;
	}

	public void setMaxPayEnterCount(int maxPayEnterCount) {
		this.maxPayEnterCount = maxPayEnterCount;
	}

	public int getCur_floor() {
		return cur_floor;
	}

	public void setCur_floor(int cur_floor) {
		this.cur_floor = cur_floor;
	}

	public int getTop_floor() {
		return top_floor;
	}

	public void setTop_floor(int top_floor) {
		this.top_floor = top_floor;
	}
	

}
