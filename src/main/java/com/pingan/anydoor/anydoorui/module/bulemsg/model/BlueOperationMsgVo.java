/*
 * Plain mutable holder for one message with a getter and setter per field, so it can be filled
 * from the reply or from a table row alike.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg.model;

/**
 * One operation message as the server sends it and as table t_oprmsg stores it (index as
 * msgIndex); colours are decimal "r,g,b".
 */
public class BlueOperationMsgVo {

	private String content;
	private String id;
	/**
	 * Text, not a number: ordering by it compares strings unless a caller parses it first.
	 */
	private String index;
	private String url;
	/**
	 * For example "255,128,0", which ColorTools.rgb2htmlColor turns into "#FF8000".
	 */
	private String startColor;
	private String endColor;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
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

	@Override
	public String toString() {
		// Colours are left out of the printed form.
		return "{id='" + id + "', index='" + index + "', content='" + content + "', url='" + url + "'}";
	}
}
