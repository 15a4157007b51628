/*
 * Charges for an item through the Letv pay SDK and tells the game the outcome. The constructor
 * reads a callback URL and SDK keys from the application meta-data. showPayItems turns the item
 * into a LetvOrder, and the SDK listener calls reCallPayRes on success or failure. The user name
 * is the device's ANDROID_ID, and the ad, offer, balance and lifecycle methods do nothing.
 */
package com.drarorix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

public class LetvPaymentView implements IAdView {
	private String TAG = "Letv Pay";
	private String mRecallUrl = "";
	private String mAppKey = "";
	private String mSecretKey = "";
	private GameActivity mGameActivity = null;	
	LetvPaymentView(GameActivity ga) {
		mGameActivity = ga;
		try {
			ApplicationInfo ai =mGameActivity.getPackageManager()
					.getApplicationInfo(mGameActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			mRecallUrl = bundle.getString("RoutonRecallUrl");
			mAppKey = bundle.getString("LetvSDKAppKey");
			mSecretKey = bundle.getString("LetvSDKSecretKey");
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
		// The numeric item id becomes the product code, and the float amount is turned into text
		// as it is, so 6.0f is sent as "6.0".
		String productName = String.valueOf(productItem);
		String price = String.valueOf(amount);
		Log.v(TAG,"username is: "+userName+", productCode is: "+productName+", name is: "+Name+", price: "+price);
		// The quantity is fixed at 1, and the description is passed through unchanged.
		LetvOrder lorder = new LetvOrder(userName,productName,Name,price,1,description);
		LetvPay.pay(mGameActivity, lorder, new LetvOnPayListener(){
			@Override
			public void onPaySuccess(LetvOrder letvOrder){
				Log.v(TAG,"订单号："+letvOrder.getOrderNumber()+" 支付成功！");
				reCallPayRes(true);
			}
			@Override
			public void onPayFailed(LetvOrder letvOrder,int stateCode){
				Log.v(TAG,"订单号："+letvOrder.getOrderNumber()+" 支付失败！");
				reCallPayRes(false);
			}			
		});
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
	
	/**
	 * Always reports item id 0 and empty strings, so the game learns only whether the payment
	 * succeeded, not which item it was for.
	 */
	public void reCallPayRes(boolean resultState) {
		if (resultState) {
			mGameActivity.setPayItemsRes(true, "",0,"");
		} else {
			mGameActivity.setPayItemsRes(false, "",0,"");
		}
	}

}
