/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns the digest as lowercase hex, two
 * characters per byte.
 */
package com.pingan.jkframe.util;

import java.security.MessageDigest;

public final class DigestUtil {

	public static String md5(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bs = md.digest(data.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bs.length; i++) {
				int unsignedValue = bs[i] & 0xff;
				// Values below 16 get a leading zero so each byte stays two characters: 0x0a
				// becomes "0a", not "a".
				if (unsignedValue < 16)
					sb.append("0");
				sb.append(Integer.toHexString(unsignedValue));
			}
			return sb.toString();
		} catch (Exception e) {

		}
		// On any exception, including a null argument, the input itself is returned instead of a
		// hash.
		return data;
	}

	public static String sha1(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] bs = md.digest(data.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bs.length; i++) {
				int unsignedValue = bs[i] & 0xff;
				if (unsignedValue < 16)
					sb.append("0");
				sb.append(Integer.toHexString(unsignedValue));
			}
			return sb.toString();
		} catch (Exception e) {

		}
		return data;
	}
}
