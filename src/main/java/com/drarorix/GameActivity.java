/*
 * Hosts the game screen. On create it builds the channel factory and, when the app's meta-data can
 * be read, starts a background version check. Lifecycle events are passed on to the factory. Pay,
 * offer and balance results become space-separated text commands that GameMsg sends to the engine.
 */
package com.drarorix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The game screen. The native engine draws it; this side holds the pay channels and hands their
 * results to the engine.
 */
public class GameActivity extends Activity {
	private ADFactory mADFactory = null;
	private VersionManager mVersionManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mADFactory = new ADFactory(this);
		try {
			// If the app's own package info can't be read, mVersionManager stays null, and
			// onDestroy checks for that before using it.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			mVersionManager = new VersionManager(this, ai);
			new VersionCheckThread(this, mVersionManager).start();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mADFactory.onResume();
	}

	@Override
	protected void onPause() {
		mADFactory.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mADFactory.onDestroy();
		if (mVersionManager != null) {
			final VersionManager vm = mVersionManager;
			// Updates are stopped first. The exit notice then runs on its own thread so onDestroy
			// returns without waiting for it, and it uses a final copy that the runnable can
			// capture.
			vm.stopUpdate();
			new Thread(new Runnable() {
				public void run() {
					vm.notifyAppExit();
				}
			}, "notifyappexit").start();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code RoutonView starts its pay screen with.
		if (requestCode == 101) {
			// With RESULT_OK this sends "PayItemsRes true 0  ", because item is 0 and the order
			// and message are empty.
			setPayItemsRes(resultCode == RESULT_OK, "", 0, "");
		}
	}

	public ADFactory getADFactory() {
		return mADFactory;
	}

	public void setPayItemsRes(boolean bRes, String sOrder, int itemId, String sMsg) {
		GameMsg.sendMsg("PayItemsRes " + bRes + " " + itemId + " " + sOrder + " " + sMsg);
	}

	public void setOfferRes(boolean bRes) {
		GameMsg.sendMsg("OfferRes " + bRes);
	}

	public void setQueryBalanceRes(boolean bRes, int balance) {
		GameMsg.sendMsg("QueryBalanceRes " + bRes + " " + balance);
	}

	public String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Reads the meta-data fresh from the package manager on each call, and returns null when the
	 * package lookup fails.
	 */
	public String GetDataValue(String key) {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
