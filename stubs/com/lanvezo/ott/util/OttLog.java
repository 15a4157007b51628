package com.lanvezo.ott.util;

import android.util.Log;

/**
 * Stand-in for the OTT platform SDK's log, which is not part of this project. It logs under one
 * fixed tag.
 */
public class OttLog {
	public static final String TAG = "OttLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
