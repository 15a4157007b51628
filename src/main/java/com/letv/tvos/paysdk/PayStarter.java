/*
 * Once confirmation is positive, opens PayActivity with the order, first publishing this listener
 * through LetvPay's shared static fields. LetvPay.isPaying gates the launch, so a confirmation
 * that arrives while a payment is already in progress does nothing.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.letv.tvos.paysdk.appmodule.PayActivity;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

final class PayStarter implements ConfirmListener {
    private final LetvOrder order;
    private final LetvOnPayListener listener;
    private final Activity activity;

    PayStarter(LetvOrder order, LetvOnPayListener listener, Activity activity) {
        this.order = order;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onConfirmed(boolean ensure) {
        if (ensure && !LetvPay.isPaying) {
            // An order whose master is "3rdUser" is reassigned to the app key before it is passed
            // on.
            if ("3rdUser".equals(this.order.getMaster())) {
                this.order.setMaster(LetvPay.appKey);
            }
            LetvPay.onPayListener = this.listener;
            Intent intent = new Intent(LetvPay.letvPaycontext, PayActivity.class);
            intent.putExtra("LetvOrderImpl", this.order);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Set only after the activity is launched, so a failed startActivity leaves the flag
            // unset.
            LetvPay.isPaying = true;
        }
    }
}
