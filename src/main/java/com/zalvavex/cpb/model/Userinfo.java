/*
 * Process-wide holder for a MAC address string and a GPS coordinate array, reached through
 * getInstance.
 */
package com.zalvavex.cpb.model;

public class Userinfo {
	private static Userinfo user=null;
	private String macAddr=null;
	private double [] gps=null;
	
	/**
	 * Creates the single instance on first call; the private constructor keeps other classes from
	 * making more.
	 */
	public static Userinfo getInstance(){
		if(user==null){
			user=new Userinfo();
		}
		return user;
	}
	private Userinfo() {
	}
	
	
	public String getMacAddr() {
    	return macAddr;
    }
	
	public void setMacAddr(String macAddr) {
    	this.macAddr = macAddr;
    }
	
	/**
	 * Returns the same value as getMacAddr, and setUserinfo likewise writes macAddr.
	 */
	public String getUserinfo(){
		return getMacAddr();
	}
	
	public void setUserinfo(String info){
		setMacAddr(info);
	}
	public void setGps(double gps[]){
		// Stores the caller's array reference, so later changes to that array are seen here.
		this.gps=gps;
	}
	public double[] getGps(){
		return gps;
	}
	
	
	

}
