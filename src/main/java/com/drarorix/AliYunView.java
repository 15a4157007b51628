/*
 * Pays for an in-game item through the Aliyun pay client, after first registering the order with
 * the game's own server. showPayItems stores the item, price and a random order id in fields, then
 * starts a background thread that sends makeTellMyServerUrl's request. Only a reply whose iRet is
 * "0" leads to AliYunPay, which builds and signs the order and runs the payment. Results reach the
 * game through ReCallPayRes, and toasts are posted through mHandler. The user name sent with each
 * order is the device's ANDROID_ID, and the ad, offer, balance and lifecycle methods do nothing.
 */
package com.drarorix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.aliyun.pay.order.YunOSOrderManager;
import com.drarorix.launcher.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AliYunView implements IAdView {
	String LogTag = "==AliYun Pay==";
	GameActivity mGameActivity = null;
	 // 合作商户ID。
	private static String partner = "YOUR_PARTNER_ID";
	// 商户的私钥。需要PKCS8格式。
	private static String prikey = "YOUR_PRIVATE_KEY";
	/**
	 * Both URLs are read from the application meta-data in the constructor and stay null if the
	 * package lookup fails.
	 */
	String mAliYunRecallUrl = null;
	String mAliYunOrderUrl = null;
	/**
	 * Holds the text of the next result toast; AliYunPay writes it just before posting the
	 * runnable that reads it.
	 */
	String mTmpMessage;
	
	
	AliYunView(GameActivity ga) {
		mGameActivity = ga;
		try {
			ApplicationInfo ai =mGameActivity.getPackageManager()
					.getApplicationInfo(mGameActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			mAliYunRecallUrl = bundle.getString("AliYunRecallUrl");
			mAliYunOrderUrl = bundle.getString("AliYunOrderUrl");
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
	public void showOffer(String userName, int iPoints, int iRatio, int iActionType,int fullOpenPoint) {
	}
	
	/**
	 * Builds the request that registers the order on our own server.
	 * The server replies with JSON whose "iRet" is "0" on success.
	 */
	
	public String makeTellMyServerUrl(){
		// For base B, user abc, price 6 and order u, the result is
		// B?action=A1016&strUsername=abc&iPrice=6&sSerialNum=u. The values are appended as they
		// are, without URL encoding.
		String res = mAliYunOrderUrl;
		res += "?action=A1016" + "&strUsername=" + getUserName() + "&iPrice=" + mLastPrice 
				+ "&sSerialNum=" + mLastOrder;
		return res;
	}

	/**
	 * Runs on the background thread started by showPayItems and blocks until the pay client
	 * returns. It reads mLastName, mLastPrice and mLastOrder, so those fields must be set first.
	 */
	public boolean AliYunPay() {
		boolean res = false;
		PayClient payclient = new PayClient();

		YunOSOrderManager orderManager = new YunOSOrderManager();
		orderManager.GenerateOrder(prikey, partner, "100", mLastName, mLastPrice, mAliYunRecallUrl, mLastOrder);
		YunOSPayResult aliyunret = null;
		String order = orderManager.getOrder();
		String sign = orderManager.getSign();
		String aliyuncallmsg = "";
		Bundle bun = new Bundle();
		bun.putString("provider", "alipay");
		if (payclient != null) {
			try {
				aliyunret = payclient.YunPay(mGameActivity.getBaseContext(), order, sign, bun);
			}
			catch (Exception e) {
				aliyuncallmsg = e.getMessage() + "----" + e.getLocalizedMessage();
				Log.e("error", "payClient yunpay fail ,", e);
			}
		}
		String presult = "";
		// There are three outcomes. A paid result gives true and the success text. A refused
		// result gives the fail text plus the client's feedback. A null result, including one left
		// null by an exception, gives the call-fail text plus the exception message.
		if (aliyunret != null) {
			if (aliyunret.getPayResult()) {
				presult = mGameActivity.getString(R.string.ALIYUN_PAYSUCCESS);
				res = true;
			} else {
				presult = mGameActivity.getString(R.string.ALIYUN_PAYFAIL) + aliyunret.getPayFeedback();
			}
		} else {
			presult = mGameActivity.getString(R.string.ALIYUN_CALLFAIL) + aliyuncallmsg;
		}
		mTmpMessage = presult;
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				//Toast the result to user.
				Toast.makeText(mGameActivity, mTmpMessage,
						20).show();
			}});

		Log.i(LogTag, "** AliYunPay() return:" + res);
		return res;
	}
	
	/**
	 * Created along with the object, so it posts to the looper of the thread that built this view;
	 * runnables posted from the pay thread run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Carries AliYunPay's result from the pay thread into the runnable that hands it to
	 * ReCallPayRes.
	 */
	boolean mAliPayRes = false;

	@Override
	public void showPayItems(String userName, int productItem, String productName,
			String description, float amount, int iBonus) {		
		// Marks the payment as PAYITEMS, so ReCallPayRes reports it through setPayItemsRes.
		mPayType = 1;
		mLastPayItem_itemId = productItem;
		mLastName = productName;
		mLastDescription = description; //not used yet.
		// The amount is truncated to a whole number before it becomes a string, so 6.9 is sent as
		// "6".
		mLastPrice = String.valueOf((int)(amount));
		// A fresh random UUID serves as the order id for both the server request and the payment.
		UUID uuid = UUID.randomUUID();
		mLastOrder = uuid.toString();

		Thread thread = new Thread(null, new Runnable(){

			@Override
			public void run() {
				boolean bTellServerRes = false;
				String request = makeTellMyServerUrl();
				Log.i(LogTag, "Server request:" + request);
				String serverResult = HttpEngine.getStringWith(request);
				Log.i(LogTag, "Server returned:" + serverResult);
				JSONObject obj;
				if (serverResult != null) {
					String res = null;
					try {
						obj = new JSONObject(serverResult);
						res = obj.getString("iRet");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The constant is on the left so that a missing or unparsed iRet, which leaves
					// res null, simply counts as failure.
					if ("0".equalsIgnoreCase(res)) {
						bTellServerRes = true;
					}
				}
				if (bTellServerRes) {
					mAliPayRes = AliYunPay();
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							ReCallPayRes(mAliPayRes);
						}});
				} else {
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							//Notify the user.
							Toast.makeText(mGameActivity, mGameActivity.getString(R.string.ALIYUN_CONNECT_ERROR),
									20).show();
						}});
					ReCallPayRes(false);
				}				
			}			
		}, "tellmyserver");
		thread.start();
	}
	String mLastOrder;
	String mLastPrice;
	String mLastName;
	String mLastDescription;
	interface PAYTYPE {
		public static final int PAYOFFER = 0;
		public static final int PAYITEMS = 1;
	}
	int mPayType;
	/**
	 * Chooses setOfferRes or setPayItemsRes from mPayType and passes the result flag; item
	 * payments also report the stored item id.
	 */
	void ReCallPayRes(boolean res) {
		if (res) {
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(true);
			} else {
				mGameActivity.setPayItemsRes(true, "",mLastPayItem_itemId,"");
			}
		} else {
			if (mPayType == PAYTYPE.PAYOFFER) {
				mGameActivity.setOfferRes(false);
			} else {
				mGameActivity.setPayItemsRes(false, "",mLastPayItem_itemId,"");
			}
		}
	}
	int mLastPayItem_itemId;

	@Override
	public void queryBalance(String userName) {
	}

	@Override
	public void onResume() {
		Log.d(LogTag, "**RESUME**");
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void PaySuccess(){

	}	

	@Override
	public String getUserName() {
		return getAndroidId();
	}
	
	public String getAndroidId() {
		return Settings.Secure.getString( mGameActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	@Override
	public void goToLogin(boolean bShowTip) {
	}
}
