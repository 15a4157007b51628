/*
 * Advances the shared request queue before the caller's listener is told, so the next queued
 * request is already running when the result or state code arrives.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Ends a history-order request: starts the next queued request, then tells the listener.
 */
final class HistoryOrderCompleteListener implements IRequest.OnNetworkCompleteListener<LetvCheckOrder> {
	private final LetvOnGetHistoryOrderByOrderStatusListener listener;

	HistoryOrderCompleteListener(HistoryOrderCallback callback, LetvOnGetHistoryOrderByOrderStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onNetworkCompleteSuccess(IRequest<LetvCheckOrder> request, LetvCheckOrder result) {
		// startNext starts the queue head only when nothing else is in flight, so requests run one
		// at a time in queue order.
		CheckOrderCompleteListener.startNext(request);
		listener.onGetHistoryOrderSuccess(result);
	}

	@Override
	public void onNetworkCompleteFailed(IRequest<LetvCheckOrder> request, int stateCode) {
		CheckOrderCompleteListener.startNext(request);
		listener.onGetHistoryOrderFailed(stateCode);
	}
}
