package com.coocaa.ccapi;

import android.content.Context;

/**
 * Stand-in for the SkyWorth ccapi SDK, a sign-in and billing service that is not part of this
 * project. Sign-in answers as a signed-in user; a purchase answers failed (1) unless a test's own
 * call to setPaid made it answer paid (0).
 */
public class CcApi {
	private static boolean sPaid = false;

	public interface GetBalanceCallBack {
		void getBalanceBack(int resultstatus, String tel, double balance);
	}

	public interface LoginCallBack {
		void lgBack(UserInfo us);
	}

	public interface PurchaseCallBack {
		void pBack(int resultstatus, String tradeid, String uslever, String resultmsg, double balance, String purchWay);
	}

	public CcApi(Context context) {
	}

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void getUserBalance(GetBalanceCallBack callBack) {
		callBack.getBalanceBack(0, "", 0);
	}

	public void Login(LoginCallBack callBack) {
		UserInfo us = new UserInfo();
		us.loginstatus = ApiDefData.LOGINPASS;
		callBack.lgBack(us);
	}

	public void purchase(OrderData order, PurchaseCallBack callBack) {
		if (sPaid) {
			callBack.pBack(0, order.tradeId, "", "paid", 0, "");
		} else {
			callBack.pBack(1, order.tradeId, "", "unpaid", 0, "");
		}
	}
}
