/*
 * Acts once the SDK says whether it is ready. When it is, this builds a history-order request for
 * the stored user and status and attaches a reporting listener. It then starts the request at once
 * if none is in flight, or otherwise appends it to LetvPay.needRequestList. When not ready,
 * nothing is requested.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

final class HistoryOrderCallback implements ConfirmListener {
	private final String userId;
	private final String orderStatus;
	private final LetvOnGetHistoryOrderByOrderStatusListener listener;

	HistoryOrderCallback(String userId, String orderStatus, LetvOnGetHistoryOrderByOrderStatusListener listener) {
		this.userId = userId;
		this.orderStatus = orderStatus;
		this.listener = listener;
	}

	@Override
	public final void onConfirmed(boolean ensure) {
		if (ensure) {
			IRequest<LetvCheckOrder> request = RequestMaker.getInstance().getAllOrdersByOrderStatus(this.userId, this.orderStatus);
			request.setOnNetworkCompleteListener(new HistoryOrderCompleteListener(this, this.listener));
			// Queue the request while another one is still running
			if (LetvPay.requestingList.size() > 0) {
				LetvPay.needRequestList.add(request);
				return;
			}
			// Entering requestingList before start marks a request as in flight, so any request
			// made meanwhile is queued.
			LetvPay.requestingList.add(request);
			request.start();
		}
	}
}
