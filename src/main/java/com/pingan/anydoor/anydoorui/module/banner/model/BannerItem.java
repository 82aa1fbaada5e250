/*
 * Holds one banner entry as a plain Serializable bean. Each field is read and written only through
 * its own getter and setter, with no checks, defaults or conversion, so any value set, null
 * included, comes back unchanged. Every field except the display duration is kept as a String, so
 * flags and start and end times arrive as text, and any parsing is left to callers.
 */
package com.pingan.anydoor.anydoorui.module.banner.model;

import java.io.Serializable;

public class BannerItem implements Serializable{

	private String bannerName;
	private String imgUrl;
	private String isEffective;
	private String linkUrl;
	private String loginType;
	private String startTime;
	private String endTime;
	private String effectiveScene;
	private String imgType;
	/**
	 * The only numeric field. It stays 0 until setDisplayDuration is called, and no unit or range
	 * is enforced here.
	 */
	private int displayDuration;

	
	
	public void setDisplayDuration(int displayDuration) {
		this.displayDuration = displayDuration;
	}

	public int getDisplayDuration() {
		return displayDuration;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getBannerName() {
		return bannerName;
	}

	public void setBannerName(String bannerName) {
		this.bannerName = bannerName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(String isEffective) {
		this.isEffective = isEffective;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEffectiveScene() {
		return effectiveScene;
	}

	public void setEffectiveScene(String effectiveScene) {
		this.effectiveScene = effectiveScene;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order and wraps string values in single quotes. A null
		// field prints as the text null, e.g. imgUrl='null'.
		return "BannerItem{" +
				"bannerName='" + bannerName + '\'' +
				", imgUrl='" + imgUrl + '\'' +
				", isEffective='" + isEffective + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				", loginType='" + loginType + '\'' +
				", startTime='" + startTime + '\'' +
				", endTime='" + endTime + '\'' +
				", effectiveScene='" + effectiveScene + '\'' +
				", imgType='" + imgType + '\'' +
				", displayDuration=" + displayDuration +
				'}';
	}
}
