package com.lanvezo.ott.BesTVOttServices;

/**
 * Stand-in for the OTT platform SDK's connection listener, which is not part of this project.
 */
public interface IBesTVOttConnListener {
	void onBesTVOttServiceConnected();
}
