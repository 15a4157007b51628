/*
 * Bridges the game to a separate payment app. Requests go out as service intents addressed to that
 * package. Its answers come back as broadcasts whose action is the package name, and a second
 * receiver reports when that package is installed or replaced. Both receivers relay through
 * TransMessageSender. At construction the class also asks the update server, on a worker thread,
 * for a newer payment app. doUpdatePayment then downloads it with progress messages and an MD5
 * check, and installPackage hands the file to the system installer.
 */
package com.drarorix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.drarorix.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Transmension payment app: asks its service to recharge or to query the balance,
 * turns its answer broadcasts into messages, and installs or updates the app.
 */
public class TransPaymentManager {
	private static final String TAG = TransPaymentConfig.TRANS_PAYMENT_LOG_TAG;
	private Context mContext;
	/**
	 * Set by singleUpdateCheck from its worker thread once the server names an update. The URL and
	 * MD5 below are stored just before it.
	 */
	private boolean mPaymentHasUpdate = false;
	private String mPaymentUrl = "";
	private String mPaymentMd5 = "";

	public TransPaymentManager(Context context) {
		mContext = context;
		// A missing PARAM_RESULT counts as failure and a missing balance as 0. Answer types other
		// than recharge and balance query are only logged.
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String type = intent.getStringExtra(TransPaymentConfig.PARAM_TYPE);
				boolean result = intent.getBooleanExtra(TransPaymentConfig.PARAM_RESULT, false);
				Log.i(TAG, "payment answered " + type + ": " + result + ", error "
						+ intent.getIntExtra(TransPaymentConfig.PARAM_ERRORCODE, 0) + " "
						+ intent.getStringExtra(TransPaymentConfig.PARAM_ERRORCOMMENT));
				if (TransPaymentConfig.BROADCAST_TYPE_RECHARGE.equals(type)) {
					TransMessageSender.getInstance().sendRechargeMessage(result);
				} else if (TransPaymentConfig.BROADCAST_TYPE_QUERYBALANCE.equals(type)) {
					TransMessageSender.getInstance().sendQueryBalanceMessage(result,
							intent.getIntExtra(TransPaymentConfig.PARAM_BALANCE, 0));
				}
			}
		}, new IntentFilter(TransPaymentConfig.PAYMENT_PACKAGE_NAME));

		// Package broadcasts carry the package name in a package: data URI, so the filter must
		// name that scheme to match at all. The receiver then keeps only the payment app.
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TransPaymentConfig.PAYMENT_PACKAGE_NAME.equals(intent.getData().getSchemeSpecificPart())) {
					TransMessageSender.getInstance().sendPaymentInstalledMessage(true);
				}
			}
		}, packageFilter);

		// The result of this check arrives only as a message, so a handler registered after it has
		// to read paymentHasUpdate instead.
		singleUpdateCheck();
	}

	private void startPaymentService(String type, String appKey, String appSecret) {
		Intent intent = new Intent(TransPaymentConfig.TRANSMENSION_PAYMENT_SERVICE);
		// setPackage makes the intent explicit, which startService requires from Android 5 on.
		intent.setPackage(TransPaymentConfig.PAYMENT_PACKAGE_NAME);
		intent.putExtra(TransPaymentConfig.PARAM_TYPE, type);
		intent.putExtra(TransPaymentConfig.APPKEY, appKey);
		intent.putExtra(TransPaymentConfig.APPSECRET, appSecret);
		mContext.startService(intent);
	}

	public void recharge(String appKey, String appSecret) {
		startPaymentService(TransPaymentConfig.BROADCAST_TYPE_RECHARGE, appKey, appSecret);
	}

	public void queryBalance(String appKey) {
		// Balance queries pass a null secret.
		startPaymentService(TransPaymentConfig.BROADCAST_TYPE_QUERYBALANCE, appKey, null);
	}

	/**
	 * Asks the update server, off the main thread, whether the installed payment app is old.
	 */
	public void singleUpdateCheck() {
		new Thread(new Runnable() {
			public void run() {
				// Stays 0 when the payment app is not installed, so the query then carries
				// versioncode=0.
				int versionCode = 0;
				try {
					versionCode = mContext.getPackageManager().getPackageInfo(TransPaymentConfig.PAYMENT_PACKAGE_NAME, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}
				String response = HttpEngine.getStringWith(mContext.getString(R.string.trans_payment_update_url)
						+ "?versioncode=" + versionCode);
				Log.i(TAG, "update check returned " + response);
				// A null body (failed request) or a blank one means there is no update, and
				// nothing is sent.
				if (response == null || response.trim().length() == 0) {
					return;
				}
				try {
					// If either key is missing, getString throws before the flag is set, so no
					// update message goes out.
					JSONObject obj = new JSONObject(response);
					setPaymentUrl(obj.getString(TransPaymentConfig.PARAM_UPDATEURL));
					setPaymentMd5(obj.getString(TransPaymentConfig.PARAM_MD5SUM));
					setPaymentHasUpdate(true);
					TransMessageSender.getInstance().sendUpdatePaymentMessage(mPaymentUrl, mPaymentMd5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "paymentupdatecheck").start();
	}

	public boolean paymentHasUpdate() {
		return mPaymentHasUpdate;
	}

	public void setPaymentHasUpdate(boolean hasUpdate) {
		mPaymentHasUpdate = hasUpdate;
	}

	public String getPaymentUrl() {
		return mPaymentUrl;
	}

	public void setPaymentUrl(String url) {
		mPaymentUrl = url;
	}

	public String getPaymentMd5() {
		return mPaymentMd5;
	}

	public void setPaymentMd5(String md5) {
		mPaymentMd5 = md5;
	}

	/**
	 * Downloads the payment app off the main thread to the folder TransPaymentView installs from,
	 * and checks its MD5.
	 */
	public void doUpdatePayment(final String url, final String md5) {
		new Thread(new Runnable() {
			public void run() {
				String folder;
				// Saves to the external storage root when it is mounted, otherwise to private
				// files, the one folder that installPackage serves through UpdateFileProvider.
				if (sdcardExist()) {
					folder = Environment.getExternalStorageDirectory().getPath();
				} else {
					folder = mContext.getFilesDir().getAbsolutePath();
				}
				// The file takes the URL's last segment, so a/b/pay.apk gives pay.apk. A URL with
				// no slash gives lastIndexOf -1, and the whole string is used.
				File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
				int status = download(url, file);
				// Only a finished download is checked. md5sum yields lowercase hex, so the
				// comparison ignores case and still accepts an uppercase expected value. A
				// mismatch deletes the file.
				if (status == TransPaymentConfig.UPDATE_STATUS_FINISHED && !md5.equalsIgnoreCase(md5sum(file))) {
					file.delete();
					status = TransPaymentConfig.UPDATE_STATUS_ERROR_CHECK_MD5SUM_FAILED;
				}
				Log.i(TAG, "update download " + url + " ended with status " + status);
				// Success reports the file path; every other outcome reports only the status code.
				if (status == TransPaymentConfig.UPDATE_STATUS_FINISHED) {
					TransMessageSender.getInstance().sendUpdateFinishedMessage(file.getAbsolutePath());
				} else {
					TransMessageSender.getInstance().sendUpdateStatusMessage(status);
				}
			}
		}, "paymentupdate").start();
	}

	private int download(String url, File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			int code = connection.getResponseCode();
			// 404 gets its own status; any other code except 200 is reported as unknown.
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				return TransPaymentConfig.UPDATE_STATUS_ERROR_URL_NOT_FOUND;
			} else if (code != HttpURLConnection.HTTP_OK) {
				return TransPaymentConfig.UPDATE_STATUS_ERROR_UNKNOWN_ERROR;
			}
			// This is -1 when the server sends no length, and then no progress messages go out.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n, total = 0, progress = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					total += n;
					// The long multiply keeps total * 100 from overflowing int past about 21 MB.
					// For example, length 2,000,000 and total 1,000,000 give 50. A message goes
					// out only when the percent changes, so at most 101 are sent.
					if (length > 0 && total * 100L / length != progress) {
						progress = (int) (total * 100L / length);
						TransMessageSender.getInstance().sendUpdateProgressMessage(progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return TransPaymentConfig.UPDATE_STATUS_FINISHED;
		} catch (SocketTimeoutException e) {
			return TransPaymentConfig.UPDATE_STATUS_ERROR_TIMEOUT;
		} catch (Exception e) {
			Log.i(TAG, "update download failed: " + e);
			return TransPaymentConfig.UPDATE_STATUS_ERROR_UNKNOWN_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String md5sum(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// %02x prints a byte unsigned in two lowercase digits, so -1 becomes ff and 10
				// becomes 0a.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public void installPackage(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(fileName);
		// From Android 7 the installer reads the private files only through a granted content URI.
		boolean granted = Build.VERSION.SDK_INT >= 24 && file.getParentFile().equals(mContext.getFilesDir());
		intent.setDataAndType(granted ? UpdateFileProvider.getUri(mContext, file) : Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext need not be an Activity. The read grant matters only
		// for the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	public boolean packageInstalled(String pkg) {
		try {
			// Any installed version counts; the returned info is not used.
			mContext.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sdcardExist() {
		// Read-only storage reports MEDIA_MOUNTED_READ_ONLY, so it counts as absent here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
