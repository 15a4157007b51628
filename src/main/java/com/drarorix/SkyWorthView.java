/*
 * Runs an in-app purchase through the CcApi library for a GameActivity. showPayItems records the
 * item, its price and a fresh serial number, checks that the CcApi package is installed, then
 * starts a balance query and TellMyServer. TellMyServer sends a GET to a server URL read from
 * manifest meta-data on a background thread, then hands the reply to the Handler. A CcApi purchase
 * via ReCallPayRes starts only if the reply's "iRet" is "0" and mIfLogin is set. Otherwise
 * GameActivity.setPayItemsRes is told the payment failed. The item fields are shared across these
 * steps and are overwritten by each showPayItems call.
 */
package com.drarorix;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.coocaa.ccapi.ApiDefData;
import com.coocaa.ccapi.CcApi;
import com.coocaa.ccapi.OrderData;
import com.coocaa.ccapi.UserInfo;
import com.drarorix.launcher.R;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyWorthView implements IAdView {
	 GameActivity mGameActivity;
	 String LogTag = "==skyworth Pay==";
	 Timer timer = new Timer();
	 String mSkyWorthTellServerUrl = "";
	 boolean mIfLogin = false;
	 boolean mIfCcApiExist = false;
	 CcApi api;
	double mSetPrice;
	double mSerPrice;
	String serialNum;
	String mProductName;
	Thread mThreadTellServer;
	/**
	 * Bound to the Looper of the thread that constructs this object, so every posted runnable runs
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Written by the "tellmyserver" thread and read in the runnable it posts afterwards.
	 */
	private String mServerResult = null;
	int mLastPayItem_itemId;
	String username;

	
	SkyWorthView(GameActivity gameActivity)
    {

		mGameActivity = gameActivity;
		api = new CcApi(mGameActivity);
		
		try {
			ApplicationInfo ai = mGameActivity.getPackageManager().getApplicationInfo(mGameActivity.getPackageName(),  
					PackageManager.GET_META_DATA);
			
			// Base URL for makeTellMyServerUrl; it stays empty if the package lookup throws.
			mSkyWorthTellServerUrl = ai.metaData.getString("SkyWorthPayTellServerUrl");
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
	
	 public void GetBalance(){

		CcApi.GetBalanceCallBack gB = new CcApi.GetBalanceCallBack(){
		        public void getBalanceBack(int resultstatus, String tel, double balance) {
		            Log.i("","get status:"+resultstatus+"\ntel:"+tel+"\nbalance"+balance);
		            // Status 0 sets mIfLogin, which TellMyServer's posted check requires; nothing
		            // here resets it to false.
		            if(resultstatus==0)
		            {
		            	   mIfLogin = true;
		            }
		            
		            Log.v("jiang",  "get status:"+resultstatus+"\ntel:"+tel+"\nbalance"+balance);
		        }
			};
		api.getUserBalance(gB);
		}

	@Override
	public String getUserName(){
		// Returns ANDROID_ID rather than any passed user name, and caches it in username.
		username =
			    Settings.Secure.getString(mGameActivity.getContentResolver(),
			        Settings.Secure.ANDROID_ID);
		return username;
	}
	public static String getSerialNum() {
		 // The 14-digit timestamp gets an unpadded number appended: a draw of 42 adds "42", so
		 // serials run from 15 to 19 characters.
		 SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		 Date date = new Date();
		    String strDate = format.format(date);
		    
		 SecureRandom rand = new SecureRandom();
		    
		    /* timestamp followed by a random number from 0 to 99999 */
		 return strDate+String.valueOf(rand.nextInt(100000));   

	}
public void login()
{
	CcApi.LoginCallBack lg = new CcApi.LoginCallBack(){ 
	    // Only logs the login outcome; no field changes here.
	    public void lgBack(UserInfo us) {
	    	Log.v("jiang", "logincallback");
	    	if(us.loginstatus==ApiDefData.LOGINFORBID)
	    		Log.v("jiang", "loginforbid");
	    	else if(us.loginstatus==ApiDefData.LOGINERROR)
	    		Log.v("jiang", "loginerror");
	    	else if(us.loginstatus==ApiDefData.LOGINPASS)
	    	{
	    		Log.v("jiang", "loginsuccess");
	    	}
	    }
	};
	api.Login(lg);
}
public String makeTellMyServerUrl(){
	
	String res =  mSkyWorthTellServerUrl; 
	
	// mSerPrice is a double, so a price of 600 is sent as "600.0"; the base URL must not already
	// hold a query string.
	res += "?action=A1016&strUsername=" + getUserName()+
			"&iPrice=" + mSerPrice+
			"&sSerialNum=" + serialNum;
	return res;
}
	@Override
	public void showPayItems(String userName, int itemId, String name,
			String description, float fprice, int showType) {
		
		mLastPayItem_itemId = itemId;
		// fprice is in hundredths: 600 gives mSetPrice 6.0 for the CcApi order, while mSerPrice
		// keeps 600.0 for the server.
		mSetPrice = (double)fprice/100;
		mSerPrice =  fprice;
		// The same serial is sent to the server and used as the purchase trade id, so both sides
		// refer to one order.
		serialNum = getSerialNum();
		mProductName = name;
		
		 Log.d(LogTag, "SerialNum:" + serialNum);
		Log.v("jiang SerialNum",serialNum);
		Log.v("jiang mLastPayItem_itemId",""+mLastPayItem_itemId);
		Log.v("jiang mSetPrice",""+mSetPrice);
		Log.v("jiang mProductName",mProductName);
		try {
			// Throws NameNotFoundException when the CcApi package is absent, which selects the
			// immediate failure branch.
			mGameActivity.getPackageManager().getApplicationInfo("com.coocaa.sky.ccapi", PackageManager.GET_UNINSTALLED_PACKAGES);
			mIfCcApiExist = true;
		}catch (PackageManager.NameNotFoundException e) {
			mIfCcApiExist = false;
		}
		
		if (mIfCcApiExist){
			
			// The balance callback arrives asynchronously; its result only counts if it lands
			// before TellMyServer's posted check runs.
			GetBalance();
			TellMyServer();
			
		}
		else
			mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");

	}
	 public void ShowMessage(final String s)
	    {
	    	// Posting lets callers on any thread show a toast on the Handler's thread.
	    	mHandler.post(new Runnable(){
				@Override
				public void run() {
					Toast toast = 
							Toast.makeText(mGameActivity, s,	Toast.LENGTH_SHORT);
					    	toast.show();
				}
	    	});

	    }	
	public void TellMyServer() {
		
		mThreadTellServer =
				new Thread(null, new Runnable(){
					@Override
					public void run() {
							
						String request = makeTellMyServerUrl();
						Log.v("jiangrequest",request);
						Log.i(LogTag, "Server request:" + request);
							
						// Network I/O stays on this background thread; a null result counts as
						// failure below.
						mServerResult = HttpEngine.getStringWith(request);
							
						Log.v("jiangServerResult",""+mServerResult);
						Log.i(LogTag, "Server returned:" + mServerResult);
						
						
						// Requested after the server call; the callback only logs.
						login();
				    	
						
							mHandler.post(new Runnable (){
								@Override
								public void run() {
									boolean bRes = false;
									if (mServerResult != null) {
											
											// the response is JSON; "iRet" of "0" means success
											String res = null;
											try {
												// A non-JSON reply or missing "iRet" leaves res
												// null, which fails the "0" comparison.
												res = new JSONObject(mServerResult).getString("iRet");
												Log.v("jiangJson_iRet",res);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										
											if ("0".equalsIgnoreCase(res))
												bRes = true;
									}
									
									Log.v("jiangbRes",""+bRes);
									Log.v("jiangIfLogin",""+mIfLogin);
									if (bRes && mIfLogin) { 
												ReCallPayRes(); 
											}
									else
										mHandler.post(new Runnable() {

											@Override
											public void run() {
												
												mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");
											}
											
										});

									}
							});

			}
			}, "tellmyserver");
		mThreadTellServer.start();
		

	}
	
	void ReCallPayRes(){
		OrderData order = new OrderData();
        order.setappcode("2014");
        order.setProductName(mProductName);
        order.setProductType("虚拟");
        order.setSpecialType("0");
        order.setTradeId(serialNum);
        // Amount is in whole currency units, e.g. 6.0 for an fprice of 600.
        order.setamount(mSetPrice);
		

        CcApi.PurchaseCallBack pb = new CcApi.PurchaseCallBack(){
			public void pBack(int resultstatus, String tradeid, String uslever, String resultmsg, double balance, String purchWay) {
            Log.v("jiang","PurchaseCallBack");
            // 0 reports success with a toast, 1 reports failure with a toast, and any other status
            // reports failure silently.
            if(resultstatus==0)
            {
            	ShowMessage(mGameActivity.getString(R.string.SKYWORTH_PAYSUCCESS));
            	mGameActivity.setPayItemsRes(true, "", mLastPayItem_itemId, "");
            }
            else if(resultstatus==1){
            	
            	ShowMessage(mGameActivity.getString(R.string.SKYWORTH_PAYFAIL));
            	mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");
            }
            else{

            	mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");
            }
        }
		};
        api.purchase(order, pb);
	}
	
	@Override
	public void showOffer(String commonString, int needPoint,
			int returnPoint, int showType, int fullOpenPoint) {
		

	}
	@Override
	public void showAD(int gravity) {
		

	}
	@Override
	public void hideAD() {
	

	}


	@Override
	public void goToLogin(boolean logout) {


	}

	@Override
	public void PaySuccess() {

		
	}

	@Override
	public void queryBalance(String userName) {
		
	}
	
	 @Override
		public void onResume(){
			Log.d(LogTag, "**RESUME**");

	    }
	 @Override
		public void onDestroy(){
			// Cancels the Timer so its background thread can end.
			timer.cancel();
	    }
	 @Override
		public void onPause(){
	    }
}
