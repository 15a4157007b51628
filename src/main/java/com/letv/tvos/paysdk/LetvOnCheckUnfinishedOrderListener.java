/*
 * Gets an unfinished-order check's result: the order on success, a state code on failure.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * 未完成订单查询的监听
 */
public interface LetvOnCheckUnfinishedOrderListener {
	void onCheckUnfinishedOrderSuccess(LetvCheckOrder checkOrder);

	void onCheckUnfinishedOrderFailed(int stateCode);
}
