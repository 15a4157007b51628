package com.drarorix;

/**
 * Stand-in for the views of channels whose code and SDK are not part of this project. Their
 * constructors throw, as a missing SDK does, so ADFactory leaves those types out.
 */
abstract class MissingSdkView implements IAdView {
	MissingSdkView(String sdk) {
		throw new UnsupportedOperationException(sdk + " SDK is not part of this project");
	}

	public void showAD(int gravity) {
	}

	public void hideAD() {
	}

	public void showOffer(String userName, int iPoints, int iRatio, int iActionType, int fullOpenPoint) {
	}

	public void showPayItems(String userName, int productItem, String productName, String description, float amount, int iBonus) {
	}

	public void queryBalance(String userName) {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void PaySuccess() {
	}

	public String getUserName() {
		return "";
	}

	public void goToLogin(boolean bShowTip) {
	}
}
