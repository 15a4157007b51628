/*
 * Gets a payment's outcome; a failure also carries the order and a state code.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * 支付结果的监听
 */
public interface LetvOnPayListener {
	void onPaySuccess(LetvOrder letvOrder);

	void onPayFailed(LetvOrder letvOrder, int stateCode);
}
