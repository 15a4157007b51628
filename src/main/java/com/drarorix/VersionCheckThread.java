package com.drarorix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drarorix.launcher.R;

/**
 * Asks the update server for a newer version and, when there is one, downloads and installs it.
 */
public class VersionCheckThread extends Thread {
	private VersionManager mVersionManager;
	private VersionCheckUpdateHandler mHandler;

	public VersionCheckThread(Context context, VersionManager versionManager) {
		super("versioncheck");
		mVersionManager = versionManager;
		mHandler = new VersionCheckUpdateHandler(context);
	}

	@Override
	public void run() {
		mVersionManager.checkVersion();
		if (mVersionManager.needUpdate()) {
			mVersionManager.performUpdate(mHandler);
		}
	}

	/**
	 * Tells the user, on the main thread, how the update went.
	 */
	public static class VersionCheckUpdateHandler extends Handler {
		private Context mContext;

		VersionCheckUpdateHandler(Context context) {
			super(Looper.getMainLooper());
			mContext = context;
		}

		private void showMessage(final int resId) {
			post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void sendErrorMessage() {
			showMessage(R.string.TextUpdateDownloadError);
		}

		public void downloadOver() {
			showMessage(R.string.TextUpdateFinished);
		}
	}
}
