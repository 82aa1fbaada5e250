/*
 * Mutable holder for one blue-bar item from either message source; type tells the source and so
 * whether a tap opens url.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg.model;

/**
 * One item the blue bar plays. Type 1 is an operation message; type 2 a message-centre message,
 * which a tap does not open.
 */
public class OperationMsg {

	private String title;
	private String url;
	private String startColor;
	private String endColor;
	/**
	 * False until set, as is every primitive field here.
	 */
	private boolean unreadMsg;
	/**
	 * Zero until set, which is neither type 1 nor type 2.
	 */
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStartColor() {
		return startColor;
	}

	public void setStartColor(String startColor) {
		this.startColor = startColor;
	}

	public String getEndColor() {
		return endColor;
	}

	public void setEndColor(String endColor) {
		this.endColor = endColor;
	}

	public boolean isUnreadMsg() {
		return unreadMsg;
	}

	public void setUnreadMsg(boolean unreadMsg) {
		this.unreadMsg = unreadMsg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
