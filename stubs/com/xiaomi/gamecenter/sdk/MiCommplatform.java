package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

/**
 * Stand-in for the XiaoMi game SDK, a sign-in and billing service that is not part of this
 * project. Login answers at once as a signed-in user, or cancelled (-12) after a test's own call to
 * setLoginCancelled. Pay answers on the main thread after
 * miUniPayOffline returns, as the SDK's pay screen would: failed (-18003) unless a test's own call
 * to setPaid made it answer paid (0).
 */
public class MiCommplatform {
	private static MiCommplatform sInstance;
	private static boolean sPaid = false;
	private static boolean sLoginCancelled = false;
	private MiAppInfo mAppInfo;

	private MiCommplatform(MiAppInfo appInfo) {
		mAppInfo = appInfo;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		sInstance = new MiCommplatform(appInfo);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void setLoginCancelled(boolean cancelled) {
		sLoginCancelled = cancelled;
	}

	public void miLogin(Context context, OnLoginProcessListener listener) {
		listener.finishLoginProcess(sLoginCancelled ? -12 : 0, new MiAccountInfo(mAppInfo.getAppId().hashCode(), mAppInfo.getAppKey()));
	}

	public void miUniPayOffline(Context context, MiBuyInfoOffline info, final OnPayProcessListener listener) {
		final int code = sPaid ? 0 : -18003;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
	}
}
