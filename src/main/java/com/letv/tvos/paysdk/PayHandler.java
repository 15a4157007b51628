/*
 * On message 0, runs LetvPay.initSDK with the shared context and the ConfirmListener carried in
 * msg.obj.
 */
package com.letv.tvos.paysdk;

import android.os.Handler;
import android.os.Message;

final class PayHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			LetvPay.initSDK(LetvPay.letvPaycontext, (ConfirmListener) msg.obj);
			break;
		}
	}
}
