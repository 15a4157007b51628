/*
 * Does the SDK's setup copy on a worker thread, bracketed by the shared LetvPay.writing flag. The
 * constructor raises the flag on the creating thread, before start, and run always lowers it in
 * finally. The listener hears of success through PayHandler, but hears of failure directly on this
 * worker thread.
 */
package com.letv.tvos.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the asset libchecktime.so to the files folder, then has LetvPay.initSDK check again on
 * the thread that started it.
 */
final class SoFileWriteThread extends Thread {
	private static final String TAG = "SoFileWriteThread";
	private final ConfirmListener listener;
	private final Handler handler = new PayHandler();

	SoFileWriteThread(ConfirmListener listener) {
		this.listener = listener;
		LetvPay.writing = true;
	}

	@Override
	public void run() {
		boolean written = false;
		try {
			Context c = LetvPay.letvPaycontext;
			// The copy goes to files/armeabi/libchecktime.so. mkdirs creates the armeabi folder on
			// first use, and an existing copy is overwritten.
			File soFile = new File(c.getFilesDir(), "armeabi/libchecktime.so");
			soFile.getParentFile().mkdirs();
			InputStream in = c.getAssets().open("libchecktime.so");
			OutputStream out = new FileOutputStream(soFile);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			written = true;
		} catch (Exception e) {
			Log.e(TAG, "libchecktime.so 写入失败", e);
		} finally {
			LetvPay.writing = false;
		}
		if (written) {
			// The listener travels in the message's obj for PayHandler to take.
			Message msg = handler.obtainMessage(0, listener);
			handler.sendMessage(msg);
		} else {
			listener.onConfirmed(false);
		}
	}
}
