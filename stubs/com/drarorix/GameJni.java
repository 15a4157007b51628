package com.drarorix;

import android.util.Log;

/**
 * Stand-in for the native game engine, which is not part of this project. The engine's messages
 * are logged under tag GameJni, so a run can read what the engine was told.
 */
public class GameJni {
	private static final String TAG = "GameJni";

	public static void sendMsg(String s) {
		Log.i(TAG, s);
	}
}
