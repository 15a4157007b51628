/*
 * Declares what each channel must support: showing ads, offers and item purchases, balance
 * queries, lifecycle forwarding, pay success, the user name and the login screen.
 */
package com.drarorix;

/**
 * One pay or ad channel as ADFactory drives it.
 */
interface IAdView {
	public void showAD(int gravity);

	public void hideAD();

	public void showOffer(String userName, int iPoints, int iRatio, int iActionType, int fullOpenPoint);

	public void showPayItems(String userName, int productItem, String productName, String description, float amount, int iBonus);

	public void queryBalance(String userName);

	public void onResume();

	public void onDestroy();

	public void onPause();

	public void PaySuccess();

	public String getUserName();

	public void goToLogin(boolean bShowTip);
}
