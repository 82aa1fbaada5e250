/*
 * Root of the blue-bar message reply: getCode gives its status and getBody the version and message
 * list, both null when the reply omits them.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg.model;

/**
 * The blue-bar message reply {code, body:{dataVersion, data:[...]}}.
 */
public class BlueOperationMassage {

	private String code;
	private BlueOperationMsgBody body;

	public String getCode() {
		return code;
	}

	public BlueOperationMsgBody getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "BlueOperationMassage{code='" + code + "', body=" + body + '}';
	}
}
