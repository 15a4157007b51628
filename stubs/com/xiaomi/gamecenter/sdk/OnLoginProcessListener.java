package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the XiaoMi game SDK's login listener, which is not part of this project.
 */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code, MiAccountInfo account);
}
