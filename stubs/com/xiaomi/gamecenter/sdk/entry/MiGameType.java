package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the XiaoMi game SDK's game type, which is not part of this project.
 */
public enum MiGameType {
	offline
}
