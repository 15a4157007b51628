package com.lanvezo.ott.BesTVOttServices;

/**
 * Stand-in for the OTT platform SDK's connection manager, which is not part of this project.
 */
public class BesTVOttMng {
	private boolean connected = false;

	public void connect(IBesTVOttConnListener listener) {
		connected = true;
		listener.onBesTVOttServiceConnected();
	}

	public boolean isConnected() {
		return connected;
	}
}
