package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the XiaoMi game SDK's pay listener, which is not part of this project.
 */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
