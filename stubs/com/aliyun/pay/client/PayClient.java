package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the AliYun pay client, a billing service that is not part of this project. It
 * answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public class PayClient {
	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
		if (order == null || order.length() == 0 || sign == null || sign.length() == 0) {
			return new YunOSPayResult(false, "order or sign is empty");
		}
		return sPaid ? new YunOSPayResult(true, "paid") : new YunOSPayResult(false, "unpaid");
	}
}
