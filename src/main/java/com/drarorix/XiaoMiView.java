/*
 * Routes the game's pay-item requests to the MiCommplatform offline payment SDK, then confirms
 * each payment with an HTTP endpoint before reporting to GameActivity. The constructor reads the
 * app id, secret and pay URL from manifest meta-data and initialises the SDK. showPayItems runs on
 * a worker thread: it logs in if needed by waiting on the volatile hasLogin flag that
 * finishLoginProcess sets, then builds an order and starts the SDK payment. The SDK calls
 * finishPayProcess, which passes the outcome to ReCallPayRes; on success that polls
 * transPaySuccess for the last order before calling setPayItemsRes and showing a toast.
 */
package com.drarorix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.drarorix.launcher.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiView implements IAdView, OnPayProcessListener, OnLoginProcessListener {
	
	private final String LogTag = "==XiaoMi==";
	/**
	 * Sent as the action query parameter on each verification request built in transPaySuccess.
	 */
	private final String action = "A1044";
	private GameActivity mGameActivity = null;
	
	private String mProductCode = "";
	private String mXiaoMiPayUrl = "";
	private String mAppId = "";
	private String mAppKey = "";
	private Handler mHandler = null;

	//充值相关
	private MiBuyInfoOffline mLastOffline = null;
	/**
	 * Holds the rmb argument of the pending purchase; ReCallPayRes passes it to setPayItemsRes as
	 * the item id.
	 */
	private int mLastPayItemId; 
	/**
	 * Written by the SDK login callback and read by the wait loop on the pay thread; volatile
	 * makes that write visible to the loop.
	 */
	private volatile boolean hasLogin = false;
	
	public XiaoMiView(GameActivity activity) {
		mGameActivity = activity;
		// Handler() binds to the constructing thread's Looper, so toasts posted from worker
		// threads in showMessage run there.
		mHandler = new Handler();
		//从配置中获取AppId和AppKey
		try {
			// GET_META_DATA is required for appInfo.metaData to be filled in. If the lookup
			// throws, the id, key and URL stay empty and the SDK is not initialised.
			ApplicationInfo appInfo = mGameActivity.getPackageManager().getApplicationInfo(mGameActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// The id is read as an int and turned into text, e.g. meta-data 12345 gives "12345",
			// and a missing key gives "0".
			mAppId = String.valueOf(metaData.getInt("XiaoMiAppId"));
			mAppKey = metaData.getString("XiaoMiSecret");
			// The query is appended directly to this URL in transPaySuccess, so it must already
			// end where parameters may begin, e.g. with '?'.
			mXiaoMiPayUrl = metaData.getString("XiaoMiPayUrl");
			//初始化SDK
			MiAppInfo miAppInfo = new MiAppInfo();
			miAppInfo.setAppId(mAppId);
			miAppInfo.setAppKey(mAppKey);
			miAppInfo.setAppType(MiGameType.offline);
			MiCommplatform.Init(mGameActivity, miAppInfo);
			mLastOffline = new MiBuyInfoOffline();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void showAD(int position) {

	}

	@Override
	public void hideAD() {

	}

	@Override
	public void showOffer(String id, int score, int moneyLevel, int showType,
			int adOfferConfig) {

	}

	@Override
	public void showPayItems(String userId, int rmb, String name, String desc,
			float point, int offerID) {
		// Runs off the caller's thread because the login wait below can block for a minute.
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						if(!hasLogin){
							Log.v(LogTag, "do not login");
							// Login is asynchronous; the result arrives in finishLoginProcess,
							// which sets hasLogin only on code 0.
							MiCommplatform.getInstance().miLogin(mGameActivity, XiaoMiView.this);
							long startTime = System.currentTimeMillis();
							// A failed or cancelled login leaves hasLogin false, so only the 60
							// 000 ms timeout ends this wait.
							while(!hasLogin){
								if(System.currentTimeMillis() - startTime > 60 * 1000){
									Log.v(LogTag, "login time out");
									mLastPayItemId = rmb;
									// With false, ReCallPayRes skips server verification and
									// reports failure.
									ReCallPayRes(false);
									return ;
								}
							}
						}
						mLastPayItemId = rmb;
						// desc becomes the SDK product code, and the count is fixed at 1.
						mProductCode = desc;
						final MiBuyInfoOffline offLine = generateObject(mProductCode, 1);
						if(offLine != null){
							Log.v(LogTag,"offLine objext params : cpOrderId = " + offLine.getCpOrderId() + "; productCode = " 
								+ offLine.getProductCode() + "; count = " + offLine.getCount());
							MiCommplatform.getInstance().miUniPayOffline(mGameActivity, offLine, XiaoMiView.this);
							mLastOffline = offLine;
						}
					}
				}
		).start();
	}

	@Override
	public void queryBalance(String userId) {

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
		String userName = android.provider.Settings.Secure.getString(mGameActivity.getContentResolver(),
    		       android.provider.Settings.Secure.ANDROID_ID);
		return userName;
	}

	@Override
	public void goToLogin(boolean b) {

	}

	/**
	 * The order id is the activity's Android id, a dash and a random UUID, e.g. "abc123-" plus 36
	 * UUID characters, so repeated buys of one product get distinct ids.
	 */
	private MiBuyInfoOffline generateObject(String productCode, int count){
		MiBuyInfoOffline offLineTemp = new MiBuyInfoOffline();
		String androidId = mGameActivity.getAndroidId();
		String cpOrderIdTemp = androidId + "-" + UUID.randomUUID().toString();
		offLineTemp.setCpOrderId(cpOrderIdTemp);
		offLineTemp.setProductCode(productCode);
		offLineTemp.setCount(count);
		return offLineTemp; 
	}

	/**
	 * Toasts need a Looper thread, so the message is posted to mHandler instead of shown from the
	 * calling worker.
	 */
	public void showMessage(final String msg){
		mHandler.post(
				new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mGameActivity, msg, Toast.LENGTH_SHORT).show();
					}
			
				}
		);
	}
	
	private void ReCallPayRes(final boolean xiaomiRes){
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						boolean res = false;
						int times = 0;
						if(xiaomiRes){
							// Trace: if the server never returns 0 or 14, times climbs from 0 to
							// 10 over ten failed calls, each followed by a 10 s sleep, and the
							// eleventh failure shows the server-error toast, about 100 s in all.
							while(true){
								int tres = transPaySuccess();
								// 0 confirms the order, 14 ends retrying as a failure, and any
								// other value, including 77 from an empty or unparsed reply, is
								// retried.
								if(tres == 0){
									res = true;
									break;
								}else if(tres == 14){
									res = false;
									break;
								}else if(times < 10){
									times++;
								}else{
									res = false;
									showMessage(mGameActivity.getString(R.string.XIAOMI_PAY_SERVER_ERROR));
									break;
								}
								try {
									Thread.sleep(10 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						Log.v(LogTag, "ReCallPayResult: XiaoMiResult = " + xiaomiRes + "; TransPayResult = " + res);
							// Reached for every outcome, including when the SDK failed and no
							// verification ran.
							mGameActivity.setPayItemsRes(res, "", mLastPayItemId, "");
							//提示玩家
							if(res){
								showMessage(mGameActivity.getString(R.string.XIAOMI_PAYSUCCESS));
							} else{
								showMessage(mGameActivity.getString(R.string.XIAOMI_PAYFAILED));
							}
					}
					
				}
			).start();
	}

	/**
	 * Returns the iRet field of the JSON reply, or 77 when the reply is empty, not JSON, or lacks
	 * an int iRet.
	 */
	private int transPaySuccess(){
		int iRet = 77;
		String xmOrderId = mLastOffline.getCpOrderId();
		String transPayUrl = mXiaoMiPayUrl + "action=" + action + "&cpOrderId=" + xmOrderId; 
		Log.v(LogTag, "XiaoMiPayUrl = " + transPayUrl);
		String response = getHttpResponse(transPayUrl); 
		Log.v(LogTag, "XiaoMiPayUrl response " + response);
		if(!response.trim().equals("")){
			try {
				JSONObject json = new JSONObject(response);
				iRet = json.getInt("iRet");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return iRet;
	}

	
	@Override
	public void finishPayProcess(int code) {
		Log.v(LogTag, "pay error code = " + code);
		boolean res = false;
		// Only code 0 counts as success; every other code passes false to ReCallPayRes.
		switch (code) {
			case 0:
				Log.v(LogTag, mProductCode + " pay result : success");
				res = true;
				break;
				
			case -18004:
				Log.v(LogTag, " pay result : cancelled");
				break;
				
			case -18006:
				Log.v(LogTag, " pay result : is doing ");
				break;
				
			case -18005:
				Log.v(LogTag," pay result : do not need to buy again");
				break;
				
			case -18003:
				Log.v(LogTag, " pay result : failed");
				break;
				
			case -102:
				Log.v(LogTag,"pay result : do not login");
				// A fresh login starts, but this payment is still reported as failed and is not
				// retried.
				MiCommplatform.getInstance().miLogin(mGameActivity, this);
				break;
				
			default:
				Log.v(LogTag, " pay result : default failed");
				break;
		}
		ReCallPayRes(res);
	}

	@Override
	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		Log.v(LogTag, "login error code = " + code);
		// Only code 0 sets hasLogin, releasing the wait in showPayItems; the other codes just show
		// a toast.
		switch (code) {
			case 0:
				//获得uid和session
				final long uid = accountInfo.getUid();
		       	final String session = accountInfo.getSessionId();
		       	showMessage(mGameActivity.getString(R.string.XIAOMI_LOGIN_SUCCESS));
		       	hasLogin = true;
				 break; 
			case -18006:
				showMessage(mGameActivity.getString(R.string.XIAOMI_IS_LOGIN));
				break;
			case -102:
				showMessage(mGameActivity.getString(R.string.XIAOMI_LOGIN_FAILED));
				break;
			case -12:
				showMessage(mGameActivity.getString(R.string.XIAOMI_CANCEL_LOGIN));
				break;
			default:
				 showMessage(mGameActivity.getString(R.string.XIAOMI_LOGIN_FAILED));
				 break;
		}
	}
	
	/**
	 * 透传验证
	 */
	public static String getHttpResponse(String actionPageURL){
		// Sends a GET with 15 s connect and read timeouts; a non-200 status, bad URL or I/O error
		// yields an empty string.
		HttpURLConnection connection = null;
		String responseString = "";
		try {
			URL url = new URL(actionPageURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(15000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			
			connection.connect();
			int ret = connection.getResponseCode();
			if(ret == 200){
				InputStream in = connection.getInputStream();
				BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
				String readLine = null;
				while((readLine = streamReader.readLine()) != null){
					// readLine drops line breaks, so the lines "{" and "\"iRet\":0}" join into
					// {"iRet":0}.
					responseString += readLine;
				}
				in.close();
				responseString = responseString.trim();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			responseString = "";
		} catch (IOException e) {
			e.printStackTrace();
			responseString = "";
		} finally {
			if(connection != null){
				// Runs on every path, including after an exception.
				connection.disconnect();
			}
		}
		return responseString;
	}

}
