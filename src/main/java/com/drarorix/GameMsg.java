/*
 * Logs incoming message strings and passes outgoing ones to GameJni.sendMsg.
 */
package com.drarorix;

import android.util.Log;

public class GameMsg {
	private static final String TAG = "GameMsg";
	public static void onMsg(String s) {
		Log.i(TAG, "receive message:" + s);
	}

	public static void sendMsg(String s) {
		GameJni.sendMsg(s);
	}
}
