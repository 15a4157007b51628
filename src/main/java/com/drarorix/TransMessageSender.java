/*
 * A process-wide singleton that packs each event into a Bundle, keyed by PARAM_TYPE plus that
 * event's own fields, and posts it as a Message to the Handler most recently registered. Callers
 * on any thread reach that handler's thread this way. Until setMessageHandler is called, or after
 * it is given null, events are silently dropped.
 */
package com.drarorix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the payment app's answers and the update's progress to TransPaymentView's handler.
 */
public class TransMessageSender {
	private static TransMessageSender sInstance = null;
	private Handler mHandler = null;

	/**
	 * Synchronized so that two threads calling this first at the same moment can't create two
	 * instances.
	 */
	public static synchronized TransMessageSender getInstance() {
		if (sInstance == null) {
			sInstance = new TransMessageSender();
		}
		return sInstance;
	}

	public void setMessageHandler(Handler handler) {
		mHandler = handler;
	}

	private void send(Bundle bundle) {
		if (mHandler != null) {
			// obtainMessage takes a pooled Message that is already targeted at this handler.
			Message msg = mHandler.obtainMessage();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Every bundle starts with its type, which is the only field common to all events.
	 */
	private static Bundle typed(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(TransPaymentConfig.PARAM_TYPE, type);
		return bundle;
	}

	public void sendRechargeMessage(boolean result) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_RECHARGE);
		bundle.putBoolean(TransPaymentConfig.PARAM_RESULT, result);
		send(bundle);
	}

	public void sendQueryBalanceMessage(boolean result, int balance) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_QUERYBALANCE);
		bundle.putBoolean(TransPaymentConfig.PARAM_RESULT, result);
		bundle.putInt(TransPaymentConfig.PARAM_BALANCE, balance);
		send(bundle);
	}

	public void sendUpdatePaymentMessage(String url, String md5) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_UPDATE_PAYMENT);
		bundle.putString(TransPaymentConfig.PARAM_UPDATEURL, url);
		bundle.putString(TransPaymentConfig.PARAM_MD5SUM, md5);
		send(bundle);
	}

	public void sendUpdateStatusMessage(int status) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_UPDATE_STATUS);
		bundle.putInt(TransPaymentConfig.PARAM_STATUS, status);
		send(bundle);
	}

	/**
	 * progress is the percent, from 0 to 100, computed in TransPaymentManager.download.
	 */
	public void sendUpdateProgressMessage(int progress) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_UPDATE_PROGRESS);
		bundle.putInt(TransPaymentConfig.PARAM_PROGRESS, progress);
		send(bundle);
	}

	public void sendUpdateFinishedMessage(String fileName) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_UPDATE_FINISHED);
		bundle.putString(TransPaymentConfig.PARAM_FILENAME, fileName);
		send(bundle);
	}

	public void sendPaymentInstalledMessage(boolean installed) {
		Bundle bundle = typed(TransPaymentConfig.TYPE_PAYMENT_INSTALLED);
		bundle.putBoolean(TransPaymentConfig.PARAM_INSTALLED, installed);
		send(bundle);
	}
}
