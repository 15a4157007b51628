/*
 * Keeps one payment or ad view per type code and routes the game's calls to it. The constructor
 * tries to build a view for every code from 0 up to ADType.SIZE, and CreateAdView stores only the
 * views whose code has a case and whose construction does not throw. A call aimed at one type
 * looks that type up and does nothing when it is absent. Lifecycle calls, hideAD and PaySuccess go
 * to every stored view. Each call into a view is wrapped so that a Throwable from one SDK never
 * reaches the caller.
 */
package com.drarorix;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ADFactory {
	/**
	 * Maps a type code to its view and holds only the types whose view was built, so its key set
	 * is exactly what the broadcast methods walk.
	 */
	Map<Integer , IAdView> mAdViews;
	GameActivity mGameActivity;
	
	ADFactory(GameActivity ga) {
		mGameActivity = ga;
		mAdViews = new HashMap<Integer , IAdView>();
		// Each type gets its own try, so a view whose constructor throws is skipped and the later
		// types are still built; this includes an Error such as a missing class.
		for(int i=0; i<ADType.SIZE; ++i) {			
			try {
				CreateAdView(i);
			} catch (Throwable e) {
			}
		}
	}
	
	protected void CreateAdView(int type){
		// Returns early when the type is already stored, so a repeat call never replaces a live
		// view.
		if(mAdViews.containsKey(type)) {
			return;
		}
		IAdView iAdView = null;
		switch(type) {
		case ADType.YOUMI:
			iAdView = new YoumiView(mGameActivity);
			break;
		case ADType.ND:
			iAdView = new NdView(mGameActivity);
			break;
		case ADType.UUCUN:
			iAdView = new UUCunView(mGameActivity);
			break;
		case ADType.BESTTV:
			iAdView = new BestTVView(mGameActivity);
			break;
		case ADType.HUANWANG:
			iAdView = new HuanWangView(mGameActivity);
			break;
		case ADType.ALIYUN:
			iAdView = new AliYunView(mGameActivity);
			break;
		case ADType.TRANSMENSION:
			iAdView = new TransPaymentView(mGameActivity);
			break;
		case ADType.SKYWORTH:
			iAdView = new SkyWorthView(mGameActivity);
			break;
		case ADType.XIAOMI: 
			iAdView = new XiaoMiView(mGameActivity);
			break;
		case ADType.ZJTELECOMITV:
			iAdView = new ZJTelecomView(mGameActivity);
			break;
		case ADType.ROUTON:
			iAdView = new RoutonView(mGameActivity);
			break;
		case ADType.LETV:
			iAdView = new LetvPaymentView(mGameActivity);
			break;
		// A code with no case, such as WOOBOO (1), leaves iAdView null and nothing is stored.
		// Every later call for that type is then a no-op.
		default:
			break;
		}
		if(iAdView != null) {
			mAdViews.put(type, iAdView);
		}
	}
	
	public void showAD(int gravity , int type) {
		if(mAdViews.containsKey(type)) {
			try {
				mAdViews.get(type).showAD(gravity);
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void hideAD() {
		// Each view gets its own try, so one that throws does not stop the rest from being hidden.
		Iterator iter = mAdViews.keySet().iterator();
		while(iter.hasNext()) {
			try {
				mAdViews.get(iter.next()).hideAD();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showOffer(String userName , int percent ,int pointUnit , int bannerId , int type , int fullOpenPoint) {
		if(mAdViews.containsKey(type)) {
			try {
				mAdViews.get(type).showOffer(userName, percent, pointUnit, bannerId , fullOpenPoint);
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void showPayItems(String userName, int productItem, String productName, String description, float amount, int iBonus, int type){
		if(mAdViews.containsKey(type)) {
			try {
				mAdViews.get(type).showPayItems(userName, productItem, productName, description, amount, iBonus);
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}		
	}
	
	public void queryBalance(String userName , int type) {
		if(mAdViews.containsKey(type)) {
			try {
				mAdViews.get(type).queryBalance(userName);
			} catch (Throwable e) {
				e.printStackTrace();
			}						
		}
	}
	
	public String getUserName(int type) {
		// Stays empty when the type has no view or its getUserName throws; otherwise it holds
		// whatever the view returns.
		String res = "";
		if(mAdViews.containsKey(type)) {
			try {
				Log.v("jiangadType",""+type);
				res = mAdViews.get(type).getUserName();
				Log.v("jiangres",res);
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		} 
		return res;
	}
	
	public void goToLogin(boolean bShowTip , int type) {
		if(mAdViews.containsKey(type)) {
			try {
				mAdViews.get(type).goToLogin(bShowTip);
			} catch (Throwable e) {
			}			
		}
	}
	
	public void onResume() {
		Iterator iter = mAdViews.keySet().iterator();
		while(iter.hasNext()) {
			try {
				mAdViews.get(iter.next()).onResume();
			} catch (Throwable e) {
			}
		}		
	}
	
	public void onPause() {
		Iterator iter = mAdViews.keySet().iterator();
		while(iter.hasNext()) {
			try {
				mAdViews.get(iter.next()).onPause();
			} catch (Throwable e) {
			}
		}				
	}
	
	public void onDestroy() {
		Iterator iter = mAdViews.keySet().iterator();
		while(iter.hasNext()) {
			try {
				mAdViews.get(iter.next()).onDestroy();
			} catch (Throwable e) {
			}
		}				
	}
	
	public void PaySuccess() {
		Iterator iter = mAdViews.keySet().iterator();		
		while(iter.hasNext()) {
			try {
				mAdViews.get(iter.next()).PaySuccess();
			} catch (Throwable e) {
			}
		}				
	}
}
