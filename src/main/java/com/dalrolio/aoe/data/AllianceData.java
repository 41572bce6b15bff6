/*
 * Wraps one page of an alliance listing. setAnData builds the entry list from the list array
 * through AllianceInfoData.setAnList, then copies the page flags and the caller's rank from the
 * same SFS object. setAnData does not read the lettery and status fields; they change only through
 * their setters.
 */
package com.dalrolio.aoe.data;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.io.Serializable;
import java.util.List;

public class AllianceData implements Serializable{
	private static final long serialVersionUID = -6496589183163123279L;
	private List<AllianceInfoData> anList;
	private Boolean hasNextPage;
	private Boolean hasUpPage;
	private int myAnRank;
	private int lettery;
	private int status;
	
	public static AllianceData setAnData(ISFSObject param) {
		AllianceData data = new AllianceData();
		SFSArray list = (SFSArray) param.getSFSArray("list");
		data.setAnList(AllianceInfoData.setAnList(list));
		data.setHasNextPage(param.getBool("d"));
		data.setHasUpPage(param.getBool("u"));
		// The m key is optional, and when it is absent myAnRank keeps its default of 0; the d and
		// u flags, by contrast, are read without any presence check.
		if(param.containsKey("m")) {
			data.setMyAnRank(param.getInt("m"));
		}
		return data;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getLettery() {
		return lettery;
	}
	public void setLettery(int lettery) {
		this.lettery = lettery;
	}
	public int getMyAnRank() {
		return myAnRank;
	}
	public void setMyAnRank(int myAnRank) {
		this.myAnRank = myAnRank;
	}
	public Boolean getHasUpPage() {
		return hasUpPage;
	}
	public void setHasUpPage(Boolean hasUpPage) {
		this.hasUpPage = hasUpPage;
	}
	public Boolean getHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(Boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public List<AllianceInfoData> getAnList() {
		return anList;
	}
	public void setAnList(List<AllianceInfoData> anList) {
		this.anList = anList;
	}
}
