package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Ends an unfinished-order request: starts the next queued request, then tells the listener.
 */
final class CheckOrderCompleteListener implements IRequest.OnNetworkCompleteListener<LetvCheckOrder> {
	private final LetvOnCheckUnfinishedOrderListener listener;

	CheckOrderCompleteListener(UnfinishedOrderChecker checker, LetvOnCheckUnfinishedOrderListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes the finished request from LetvPay.requestingList and starts the next queued one.
	 */
	static void startNext(IRequest<?> finished) {
		LetvPay.requestingList.remove(finished);
		if (LetvPay.requestingList.isEmpty() && !LetvPay.needRequestList.isEmpty()) {
			IRequest next = LetvPay.needRequestList.remove(0);
			LetvPay.requestingList.add(next);
			next.start();
		}
	}

	@Override
	public void onNetworkCompleteSuccess(IRequest<LetvCheckOrder> request, LetvCheckOrder result) {
		startNext(request);
		listener.onCheckUnfinishedOrderSuccess(result);
	}

	@Override
	public void onNetworkCompleteFailed(IRequest<LetvCheckOrder> request, int stateCode) {
		startNext(request);
		listener.onCheckUnfinishedOrderFailed(stateCode);
	}
}
