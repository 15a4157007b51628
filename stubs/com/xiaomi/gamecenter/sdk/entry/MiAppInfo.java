package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the XiaoMi game SDK's app settings, which are not part of this project.
 */
public class MiAppInfo {
	private String appId;
	private String appKey;
	private MiGameType appType;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		this.appType = appType;
	}
}
