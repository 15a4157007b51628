/*
 * Reports true for a null string or one with no characters.
 */
package com.letv.tvos.paysdk.application.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
