package com.drarorix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

public class VersionManager
{
	public interface UpdateEventHandler
	{
		void onNeedUpdate();

		void onHttpFailed();
	}

	private static final String ANDROID_TAG = "VersionManager";

	private Context mContext;
	private String mAndroidId;
	/**
	 * A cache temp file created once per instance; it stays null if creation failed.
	 */
	private File mTargetPackage = null;
	private String mUpdateRootDir;
	private String mUpdateUri;
	private boolean mNeedUpdate = false;
	/**
	 * The same prefix is used to create the temp file and to find stale ones.
	 */
	private static final String kTempFilePrefix = ".tmp-";

	/**
	 * Defaults used when the meta-data lacks V_apkname or V_version. The other fields stay null
	 * and are formatted as "null".
	 */
	private String kApkName = "test.apk";
	private String kVersionString = "0.0.0";
	private String kUpdateUrl;
	private String kGame;
	private String kRemoter;
	private String kLang;
	private String kUse_auth;
	private String kUse_network;

	/**
	 * The update URL is pasted directly before "game=", so it must carry its own ? or & separator.
	 * The device field receives the Android ID.
	 */
	private static final String kVersionRequest = "%sgame=%s&remoter=%s&lang=%s&use_auth=%s&use_network=%s&version=%s&board=android&macaddr=%s&device=%s&imei=%s";
	private boolean mDebugUpdate = false;

	public VersionManager(Context context, ApplicationInfo ai)
	{
		mContext = context;

		mAndroidId = Settings.Secure.getString(context.getContentResolver(),
		              android.provider.Settings.Secure.ANDROID_ID);

		if(ai != null) {
			Bundle bundle = ai.metaData;
			if(bundle.get("V_apkname") != null)
				kApkName = bundle.get("V_apkname").toString();
			if(bundle.get("V_version") != null)
				kVersionString = bundle.get("V_version").toString();
			if(bundle.get("V_updateurl") != null)
				kUpdateUrl = bundle.get("V_updateurl").toString();
			if(bundle.get("V_game") != null)
				kGame = bundle.get("V_game").toString();
			if(bundle.get("V_remoter") != null)
				kRemoter = bundle.get("V_remoter").toString();
			if(bundle.get("V_lang") != null)
				kLang = bundle.get("V_lang").toString();
			if(bundle.get("V_use_auth") != null)
				kUse_auth = bundle.get("V_use_auth").toString();
			if(bundle.get("V_use_network") != null)
				kUse_network = bundle.get("V_use_network").toString();
		}

		Log.i(ANDROID_TAG, "\nkApkName " + kApkName + "\nkVersionString " + kVersionString
		  + "\nkUpdateUrl " + kUpdateUrl + "\nkGame " + kGame + "\nkRemoter " + kRemoter
		  + "\nkLang " + kLang + "\nkUse_auth " + kUse_auth + "\nkUse_network " + kUse_network);

		try {
			// Produces a name like .tmp-<random>.apk in the cache directory; each instance gets a
			// new file.
			mTargetPackage = File.createTempFile(kTempFilePrefix, ".apk", context.getCacheDir());
		} catch (IOException e) {
			e.printStackTrace();
			Log.i(ANDROID_TAG, "Failed to create temp file.");
		}
	}

	/**
	 * The return value only says a response arrived; needUpdate() tells whether a newer build
	 * exists.
	 */
	public boolean checkVersion()
	{
		mNeedUpdate = false;
		String request = makeCheckRequest();
		String result = HttpEngine.getStringWith(request);
		return handleCheckResult(result);
	}

	public void notifyAppExit()
	{
		// Sends the same query with an exit action appended; the response is ignored.
		String request = makeCheckRequest();
		request += "&action=exit";
		HttpEngine.getStringWith(request);
	}

	public boolean needUpdate()
	{
		return mNeedUpdate;
	}

	public boolean performUpdate(VersionCheckThread.VersionCheckUpdateHandler handle)
	{
		boolean updated = false;
		// Resetting the shared stop flag first keeps an earlier stopUpdate from cancelling this
		// run.
		HttpEngine.mThreadStop = false;
		if (mNeedUpdate)
		{
			clearTempFiles();
			// Installation runs only if both the download and the signature check succeed. Either
			// failure sends the handler an error message. A failure to start the installer returns
			// false without one.
			if (downloadFile(mUpdateUri, handle) && isSignedLikeThisApp())
			{
				updated = installPackage(handle);
			} else {
				if(handle != null)
					handle.sendErrorMessage();
			}
		}
		return updated;
	}

	public void stopUpdate()
	{
		// Sets HttpEngine's static stop flag, which performUpdate clears at its next start.
		HttpEngine.mThreadStop = true;
	}

	private String makeCheckRequest()
	{
		WifiManager wifiman = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		String mac_addr = null;
		String imei = null;
		try{
			// Both lookups share one try block. If reading the MAC throws, the IMEI is never read,
			// and both then format as "null".
			mac_addr = wifiman.getConnectionInfo().getMacAddress();
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e){
			e.printStackTrace();
		}

		return String.format(kVersionRequest, kUpdateUrl, kGame, kRemoter, kLang, kUse_auth, kUse_network, kVersionString, mac_addr, this.mAndroidId, imei);
	}

	private boolean handleCheckResult(String response)
	{
		if ((response != null)
				&& (response.trim().length() != 0)
				&& (response.trim().regionMatches(true, 0, "http://", 0, 7)
						|| response.trim().regionMatches(true, 0, "https://", 0, 8)))
		{
			mNeedUpdate = true;
			mUpdateRootDir = response.trim();
			mUpdateUri = mUpdateRootDir + kApkName;
		} else
		{
			mNeedUpdate = false;
			Log.i(ANDROID_TAG, "It's already the latest version.");
		}
		// Returns true for any non-null response, including blank or non-URL text.
		return response != null;
	}

	private boolean downloadFile(String uri, VersionCheckThread.VersionCheckUpdateHandler handle)
	{
		return HttpEngine.getFileWith(uri, mTargetPackage, handle);
	}

	public synchronized void clearTempFiles()
	{
		if (mTargetPackage != null)
		{
			File parent = mTargetPackage.getParentFile();
			// The filter matches temp APKs left by earlier instances but keeps this instance's
			// file. listFiles returns null when the directory cannot be read.
			File[] files = parent.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String file)
				{
					return file.startsWith(kTempFilePrefix)
							&& file.endsWith(".apk")
							&& !file.equalsIgnoreCase(mTargetPackage.getName());
				}
			});
			if (files != null)
			{
				for (File file : files)
				{
					file.delete();
				}
			}
		}
	}

	/**
	 * True when the downloaded package is this app, signed with the same certificates.
	 */
	private boolean isSignedLikeThisApp()
	{
		PackageManager pm = mContext.getPackageManager();
		// getPackageArchiveInfo returns null for a file it cannot parse, which fails the check.
		PackageInfo archive = pm.getPackageArchiveInfo(mTargetPackage.getPath(), PackageManager.GET_SIGNATURES);
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requiring a non-empty own signature array stops two empty arrays from counting as a
			// match; Arrays.equals compares the signatures element by element, in order.
			return archive != null && own.packageName.equals(archive.packageName)
					&& own.signatures != null && own.signatures.length > 0
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private boolean installPackage(VersionCheckThread.VersionCheckUpdateHandler handle)
	{
		boolean installed = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String intent_type = "application/vnd.android.package-archive";
		// From Android 7 the installer reads the private cache only through a granted content URI.
		Uri uri = Build.VERSION.SDK_INT >= 24 ? UpdateFileProvider.getUri(mContext, mTargetPackage) : Uri.fromFile(mTargetPackage);
		// The read grant lets the installer open the content URI. NEW_TASK is needed because
		// mContext may not be an activity.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION;
		// A null URI skips the install and returns false without notifying the handler.
		if (uri != null)
		{
			Log.i(ANDROID_TAG, "URI: " + uri.toString());
			intent = intent.setDataAndType(uri, intent_type).addFlags(flags);
			try {
				Log.i(ANDROID_TAG, "Intent: data - " + intent.getData().toString() + ", type = "
							+ intent.getType());
				// Success means the installer screen was launched, not that installation finished;
				// downloadOver is reported at that point.
				mContext.startActivity(intent);
				if (handle != null)
					handle.downloadOver();
				installed = true;
			} catch (Exception exception) {
				Log.i(ANDROID_TAG, "Exception: " + exception.toString());
			}
		}
		return installed;
	}
}
