/*
 * Starts an external pay activity for an item and leaves the result to the game activity.
 * showPayItems builds an explicit Intent that carries the order details and the callback URL read
 * from meta-data. It starts that Intent with startActivityForResult and request code 101 on the
 * game activity, so the outcome arrives in that activity's onActivityResult. The user name is the
 * device's ANDROID_ID, and the other interface methods do nothing.
 */
package com.drarorix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class RoutonView implements IAdView {
	private static final String FID = "";
	private static final String MERCHANTNAME = "Transmension";
	private String TAG = "Routon Pay";
	private String mRecallUrl = "";
	private GameActivity mGameActivity = null;
	RoutonView(GameActivity ga) {
		mGameActivity = ga;
		try {
			ApplicationInfo ai =mGameActivity.getPackageManager()
					.getApplicationInfo(mGameActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			mRecallUrl = bundle.getString("RoutonRecallUrl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void showAD(int gravity) {
	}

	@Override
	public void hideAD() {
	}

	@Override
	public void showOffer(String userName, int iPoints, int iRatio,
			int iActionType, int fullOpenPoint) {
	}

	@Override
	public void showPayItems(String userName, int productItem, String Name,
			String description, float amount, int iBonus) {
		// The component is explicit, so the start throws if that package is not installed;
		// ADFactory's catch absorbs the throw.
		ComponentName componetName = new ComponentName("com.routon.app.pay","com.routon.app.pay.ui.PayActivity");
		Intent intent = new Intent();
		intent.setComponent(componetName);
		intent.putExtra("fID", FID);
		// The orderno extra takes the Name argument, while productName takes the int item id, and
		// amount is sent as a float extra.
		intent.putExtra("orderno", Name);
		intent.putExtra("merchantName", MERCHANTNAME);
		intent.putExtra("productName", productItem);
		intent.putExtra("productDesc", description);
		intent.putExtra("amount", amount);
		intent.putExtra("callBackUrl", mRecallUrl);
		Log.v(TAG,"showPayItems productName: "+productItem+", productDesc: "+description+", amount: "+amount+", recallUrl: "+mRecallUrl);
		mGameActivity.startActivityForResult(intent, 101);
	}

	@Override
	public void queryBalance(String userName) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void PaySuccess() {
	}

	@Override
	public String getUserName() {
		String aid = Settings.Secure.getString( mGameActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return aid;
	}
	@Override
	public void goToLogin(boolean bShowTip) {
	}

}
