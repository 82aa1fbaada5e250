/*
 * Pairs the reply's data version with its message list; either is null when the reply leaves it
 * out, and toString prints both.
 */
package com.pingan.anydoor.anydoorui.module.bulemsg.model;

import java.util.List;

public class BlueOperationMsgBody {

	private String dataVersion;
	private List<BlueOperationMsgVo> data;

	public String getDataVersion() {
		return dataVersion;
	}

	public List<BlueOperationMsgVo> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "{dataVersion='" + dataVersion + "', data=" + data + '}';
	}
}
