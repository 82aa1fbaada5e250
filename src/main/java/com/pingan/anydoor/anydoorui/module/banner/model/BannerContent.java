/*
 * Holds the banner reply: getCode gives its status, and getBody gives the data version and banner
 * item, each null when the reply leaves it out.
 */
package com.pingan.anydoor.anydoorui.module.banner.model;

import java.io.Serializable;

/**
 * The banner reply {code, body:{dataVersion, data:{...}}}; stored whole on disk, so Serializable.
 */
public class BannerContent implements Serializable {

	private String code;
	private BannerBody body;

	public String getCode() {
		return code;
	}

	public BannerBody getBody() {
		return body;
	}

	/**
	 * Must be Serializable as well, because Java serialization writes every non-transient field of
	 * BannerContent.
	 */
	public static class BannerBody implements Serializable {
		private String dataVersion;
		private BannerItem data;

		public String getDataVersion() {
			return dataVersion;
		}

		public BannerItem getData() {
			return data;
		}
	}

	@Override
	public String toString() {
		return "BannerContent{code='" + code + "', dataVersion='"
				+ (body == null ? null : body.dataVersion) + "', data="
				+ (body == null ? null : body.data) + '}';
	}
}
