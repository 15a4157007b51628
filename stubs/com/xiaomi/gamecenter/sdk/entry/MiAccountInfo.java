package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the XiaoMi game SDK's signed-in account, which is not part of this project.
 */
public class MiAccountInfo {
	private long uid;
	private String sessionId;

	public MiAccountInfo(long uid, String sessionId) {
		this.uid = uid;
		this.sessionId = sessionId;
	}

	public long getUid() {
		return uid;
	}

	public String getSessionId() {
		return sessionId;
	}
}
