/*
 * Gets a history-order query's result: a LetvCheckOrder on success, a state code otherwise.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * 历史订单查询的监听
 */
public interface LetvOnGetHistoryOrderByOrderStatusListener {
	void onGetHistoryOrderSuccess(LetvCheckOrder checkOrder);

	void onGetHistoryOrderFailed(int stateCode);
}
