/*
 * Plain holder for one share request's numeric values, text fields, message object and callback.
 * Every field and every accessor is private and no other members are declared, so code outside
 * this class has no declared way to read or change the values. A new instance starts with zero
 * ints and null references until the private setters are called.
 */
package com.selrovel.sdk.share;

import com.selrovel.sdk.message.ShareMessage;
import com.selrovel.sdk.openapi.LWAPICallback;

final public class ShareState {
	private int code;
	private int sequence;
	private String text;
	private int flags;
	private LWAPICallback openApi;
	private ShareMessage message;
	private String url;
	private String title;
	private String summary;
	private int getSequence() {
		return sequence;
	}
	private void setSequence(int sequence) {
		this.sequence = sequence;
	}
	private String getText() {
		return text;
	}
	private void setText(String text) {
		this.text = text;
	}
	private void setFlags(int flags) {
		this.flags = flags;
	}
	private LWAPICallback getOpenApi() {
		return openApi;
	}
	private void setOpenApi(LWAPICallback openApi) {
		this.openApi = openApi;
	}
	private void setCode(int code) {
		this.code = code;
	}
	private int getCode() {
		return code;
	}
	private ShareMessage getMessage() {
		return message;
	}
	private void setMessage(ShareMessage message) {
		this.message = message;
	}
	private void setSummary(String summary) {
		this.summary = summary;
	}
	private String getSummary() {
		return summary;
	}
	private String getTitle() {
		return title;
	}
	private void setTitle(String title) {
		this.title = title;
	}
	private String getUrl() {
		return url;
	}
	private void setUrl(String url) {
		this.url = url;
	}


}
