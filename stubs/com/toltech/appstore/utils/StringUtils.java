package com.toltech.appstore.utils;

/**
 * Stand-in for the ZJ Telecom app store SDK's string helper, which is not part of this project.
 */
public class StringUtils {
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
