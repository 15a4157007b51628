package com.letv.tvos.paysdk.appmodule;

import android.os.Bundle;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.UUID;

/**
 * Stand-in for Letv's pay screen, a billing service that is not part of this project. It answers
 * that the user gave up; only a test's own call to setPaid makes it charge the order, record it in
 * the stand-in server's ledger as "CG" and answer paid.
 */
public class PayActivity extends BaseActivity {
	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LetvOrder order = (LetvOrder) getIntent().getSerializableExtra("LetvOrderImpl");
		if (sPaid) {
			order.setOrderNumber(UUID.randomUUID().toString());
			order.setOrderStatus(LetvPay.LETVPAY_ORDERSTATUS_CHARGED);
			RequestMaker.getInstance().record(order);
			LetvPay.getOnPayListener().onPaySuccess(order);
		} else {
			LetvPay.getOnPayListener().onPayFailed(order, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
		}
		LetvPay.quit();
	}
}
