/*
 * After a positive confirmation, builds a request for the user's orders with charged status and
 * routes its result to CheckOrderCompleteListener with this listener. Requests go through
 * LetvPay's shared lists, where requestingList holds the running request and needRequestList holds
 * those waiting.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

final class UnfinishedOrderChecker implements ConfirmListener {
    private final String userId;
    private final LetvOnCheckUnfinishedOrderListener listener;

    UnfinishedOrderChecker(String userId, LetvOnCheckUnfinishedOrderListener listener) {
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public final void onConfirmed(boolean ensure) {
        if (ensure) {
            IRequest<LetvCheckOrder> request = RequestMaker.getInstance().getAllOrdersByOrderStatus(this.userId, LetvPay.LETVPAY_ORDERSTATUS_CHARGED);
            request.setOnNetworkCompleteListener(new CheckOrderCompleteListener(this, this.listener));
            // If the shared running list is null, the request is built but dropped without
            // starting.
            if (LetvPay.requestingList == null) {
                return;
            }
            // Queue the request while another one is still running
            if (LetvPay.requestingList.size() > 0) {
                LetvPay.needRequestList.add(request);
                return;
            }
            // With nothing running, this request is recorded as running before it starts.
            LetvPay.requestingList.add(request);
            request.start();
        }
    }
}
