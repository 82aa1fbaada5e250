/*
 * Cuts a string to a width budget in which each character longer than one byte in UTF-8 costs two
 * units; null or empty input comes back unchanged.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin.secondmenu;

import java.io.UnsupportedEncodingException;

class TextTruncator {

	public static String truncateToWidth(String text , int maxWidth) throws UnsupportedEncodingException {
		if ("".equals(text) || text == null) {
			return text;
		}
		String s = new String(text.getBytes( "UTF-8" ) , "UTF-8" );
		// The whole string is returned for a non-positive budget, or when half the budget covers
		// all but one character. For example, a budget of 10 with 6 characters gives 5 >= 5.
		if (maxWidth <=0 || maxWidth / 2 >= s.length() - 1) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		// 多字节字符占两个宽度
		for(int i=0;i<maxWidth-1 && i<s.length();i++) {
			char c = s.charAt(i);
			sb.append(c);
			if(isMultiByte(c)) {
				maxWidth--;
			}
		}
		return sb.toString();
	}

	private static boolean isMultiByte(char ch) throws UnsupportedEncodingException {
		return String.valueOf(ch).getBytes("UTF-8").length > 1;
	}
}
