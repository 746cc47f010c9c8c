package com.dobao.utils;

public class StringUtils {

	/**
	 * True for null and for "": page tokens are null on the first page and empty on the last.
	 */
	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
