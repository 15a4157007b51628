package com.letv.tvos.paysdk;

/**
 * Told whether the SDK is ready (keys read and libchecktime.so in place).
 */
interface ConfirmListener {
	void onConfirmed(boolean ensure);
}
