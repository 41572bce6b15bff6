/*
 * Holds device and server settings (base URLs, screen size, scale factors, channel, contact mail)
 * plus one shared ImageDownloader. Most members are plain accessors. getHeroImageUrl and
 * getScreenRatio derive values from other fields, and getSeparator reads the JVM property instead
 * of the separator field.
 */
package com.dalrolio.aoe.data;

import com.dalrolio.aoe.common.util.ImageDownloader;

public class SystemData {

	private String cdnBase;
	private String webBase;
	private String heroImagUrl;
	private int screenWidth;
	private int screenHeigh;
	private int dpi;
	private String orderId;
	private boolean isChangeScene;
	/**
	 * Boxed Boolean initialised to false so it never starts as null.
	 */
	private Boolean isConnect = false;
	private float scaleWidth;
	private float scaleHeight;
	private float scaleXY;
	private String separator;
	private String channel;
	private String ServiceMail;

	public String getServiceMail() {
		return ServiceMail;
	}

	public void setServiceMail(String serviceMail) {
		ServiceMail = serviceMail;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Created eagerly with the object, so getmLoader never returns null unless setmLoader is given
	 * null.
	 */
	private ImageDownloader mLoader = new ImageDownloader();

	public ImageDownloader getmLoader() {
		return mLoader;
	}

	public void setmLoader(ImageDownloader mLoader) {
		this.mLoader = mLoader;
	}
	
	public String getSeparator(){
		// Reads the file.separator system property on every call; the separator field plays no
		// part.
		return System.getProperties().getProperty("file.separator");
	}
	
	public String getHeroImageUrl() {
		// setCdnBase must run first, or the string concatenation yields "nullhero/".
		return cdnBase + "hero/";
	}

	public String getWebBase() {
		return webBase;
	}

	public void setWebBase(String webBase) {
		this.webBase = webBase;
	}

	public String getCdnBase() {
		return cdnBase;
	}

	public void setCdnBase(String cdnBase) {
		this.cdnBase = cdnBase;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeigh() {
		return screenHeigh;
	}

	public void setScreenHeigh(int screenHeigh) {
		this.screenHeigh = screenHeigh;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public boolean isChangeScene() {
		return isChangeScene;
	}

	public void setChangeScene(boolean isChangeScene) {
		this.isChangeScene = isChangeScene;
	}

	public float getScaleWidth() {
		return scaleWidth;
	}

	public void setScaleWidth(float scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	public float getScaleHeight() {
		return scaleHeight;
	}

	public void setScaleHeight(float scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	public float getScaleXY() {
		return scaleXY;
	}

	public void setScaleXY(float scaleXY) {
		this.scaleXY = scaleXY;
	}
	//min is current scale in the screen 
	public float getScreenRatio(){
		// Float division keeps fractions, and the smaller ratio keeps an 800x480 layout inside
		// both dimensions; 1280x720 gives min(1.6, 1.5) = 1.5, and an unset screen size gives 0.
		return Math.min(this.screenWidth / 800.0f,this.screenHeigh/480.0f);
	}

	public int getDpi() {
		return dpi;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	

}
