/*
 * Sends a props order for each pay-item request to a ContextService built from the activity's
 * baseurl value and a fixed account, then turns the XML reply into a pay result. The order runs on
 * a worker thread, and the reply goes to parseRechargeResponse, which reads the hret and message
 * elements and calls sendRechargeResultMsg. That packs the outcome into a Message for mHandler,
 * whose handleMessage shows the tip and calls ReCallPayRes to report to GameActivity with the item
 * id saved in mLastPayItem_itemId.
 */
package com.drarorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.toltech.appstore.ContextService;
import com.toltech.appstore.utils.StringUtils;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ZJTelecomView implements IAdView {

	private String TAG = "ZJTelecom Pay";
	private ContextService mContextService = null;
	private GameActivity mGameActivity = null;
	
	private String mAccount = "0000000000";
	private String mBaseUrl = "";
	private String mProductCode = "";
	
	/**
	 * Set from rmb at the start of each showPayItems and read when the result is reported, so a
	 * purchase started before the previous one returns overwrites it.
	 */
	private int mLastPayItem_itemId;
	
	// the pay result message type
	private static final int MESSAGE_TYPE_RECHARGE_RESULT = 1;
	
	private static final String BASEURL = "baseurl";
	private static final String PRODUCTCODE = "productcode";
	
	private static final String RECHARGE_SUCCEED = "充值成功！";
	private static final String RECHARGE_FAILED = "充值失败！";
	
	
	
	private Handler mHandler = null;
	
	
	ZJTelecomView(GameActivity activity){
		mGameActivity = activity;
		mBaseUrl = mGameActivity.GetDataValue(BASEURL);
		mProductCode = mGameActivity.GetDataValue(PRODUCTCODE);
		Log.v(TAG, "the account is: " + mAccount +", productCode is: " + mProductCode + ", base url is: " + mBaseUrl);
		mContextService = new ContextService(mBaseUrl, mAccount);
		
		// Created on the constructing thread, so toasts and setPayItemsRes run on that thread's
		// Looper, not on the order thread.
		mHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			Bundle bundle = msg.getData();
    			// A bundle without a type key reads as 0 and falls to the default branch.
    			int nType = bundle.getInt("type");
    			
    			switch(nType){
    			case MESSAGE_TYPE_RECHARGE_RESULT:{
    				boolean bResult = bundle.getBoolean("result");
        			String strTip = bundle.getString("tip");
        			ZJTelecomView.this.showMessage(strTip);
        			ReCallPayRes(bResult);
        		}
    			break;
    			
    			default:
    			break;
    			}
    			super.handleMessage(msg);
    		}
    	};
		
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
	public void showPayItems(String userId, final int rmb, String name,
			String desc, float point, int offerID) {
		mLastPayItem_itemId = rmb;
		if(mContextService != null){
			// The props code is a fixed prefix followed by rmb, e.g. rmb 6 gives "SHDWDJ6".
			final String strItemId = "SHDWDJ" + String.valueOf(rmb);
			Log.v(TAG, "strItemId is:" + strItemId);
			new Thread(new Runnable() {
                public void run() {
                     String response = mContextService.propsOrder(mProductCode, strItemId);
                     Log.v(TAG, "The response is: " + response );
                     parseRechargeResponse(response);
                }
            }).start();
		}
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
	public void goToLogin(boolean b) {

	}
	
	@Override
	public String getUserName(){
		String userName = android.provider.Settings.Secure.getString(mGameActivity.getContentResolver(),
    		       android.provider.Settings.Secure.ANDROID_ID);
		return userName;
	}
	
	// 鉴权返回码
	
	private static final String STATE_OK = "1212200";	
		
	// 中国电信返回的xml字符串中消息结构
    private static final String XML_ATTR_HRET = "hret";
    private static final String XML_ATTR_ACCOUNTSTB = "accountStb";
    private static final String XML_ATTR_PRODUCTCODE = "productCode";
    private static final String XML_ATTR_PROPSCODE = "propsCode";
    private static final String XML_ATTR_MESSAGE = "message";
	 
    /**
     * 解析收到的xml字符串，根据状态码发送充值结果消息
     */
    public boolean parseRechargeResponse(String strRecv){
    	// Stays false on every path; the outcome reaches the game only through
    	// sendRechargeResultMsg.
    	boolean bRet = false;
    	if(StringUtils.isNotBlank(strRecv)){
    		 try {
    		 	// 不解析外部实体
    		 	SAXReader reader = new SAXReader();
    		 	// Every external entity resolves to empty input, so a DOCTYPE in the reply does
    		 	// not make the parser fetch outside content.
    		 	reader.setEntityResolver(new EntityResolver() {
    		 		@Override
    		 		public InputSource resolveEntity(String publicId, String systemId) {
    		 			return new InputSource(new StringReader(""));
    		 		}
    		 	});
             	Document xmlDocument = reader.read(new StringReader(strRecv));
         		Element xmlDoc = xmlDocument.getRootElement();

         		// A missing element leaves its string empty rather than null, so the checks below
         		// can call equalsIgnoreCase.
         		Element eltMessage = xmlDoc.element(XML_ATTR_MESSAGE);
         		String strMessage = "";
         		if(eltMessage != null){
         			strMessage = eltMessage.getText();
         		}
         		
         		Element eltHret = xmlDoc.element(XML_ATTR_HRET);
         		String strHret = "";
         		if(eltHret != null){
         			strHret = eltHret.getText();
         		}

         		// Success needs hret equal to STATE_OK, ignoring case; otherwise the tip is the
         		// failure text followed by the reply's message, e.g. message "x" gives the failure
         		// text plus "x".
         		if(!strHret.equalsIgnoreCase("") && strHret.equalsIgnoreCase(STATE_OK)){
         			String strTip = RECHARGE_SUCCEED ;
         			sendRechargeResultMsg(true, strTip);
         		}
         		else{
         			// 状态码不正常
         			String strTip = RECHARGE_FAILED + strMessage;
         			sendRechargeResultMsg(false, strTip);
         		}
             } catch (DocumentException e) {
 				e.printStackTrace();
 				// Malformed XML is reported as failure with no message appended.
 				sendRechargeResultMsg(false, RECHARGE_FAILED);
 			}
    	}
    	else{
    		// 返回的消息字符串非法
    		String strTip = RECHARGE_FAILED ;
    		sendRechargeResultMsg(false, strTip);
    	}
    	return bRet;
    }
    
    /**
     * 发送支付结果消息，通知主界面显示结果
     * @param bResult 是否充值成功
     * @param strTip 提示消息
     */
    public void sendRechargeResultMsg(boolean bResult,String strTip){
    	Bundle bundle = new Bundle();
		bundle.putInt("type", MESSAGE_TYPE_RECHARGE_RESULT);
		bundle.putBoolean("result", bResult);
		bundle.putString("tip", strTip);
		// Only the data bundle is set; handleMessage switches on the bundle's type key, not on
		// msg.what.
		Message msg = new Message();
		msg.setData(bundle);

		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
    }
    
    public void ReCallPayRes(boolean res){
		if(res){
			mGameActivity.setPayItemsRes(true, "", mLastPayItem_itemId, "");
		} else{
			mGameActivity.setPayItemsRes(false, "", mLastPayItem_itemId, "");
		}
	}
    
    public void showMessage(String msg){
		// Needs a Looper thread; in this class it is called only from handleMessage.
		Toast toast = Toast.makeText(mGameActivity, msg, Toast.LENGTH_LONG);
        toast.show();
	}
}
