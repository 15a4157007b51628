/*
 * Blocking HTTP GET helpers. open sets a 15-second connect and read timeout. getStringWith buffers
 * the whole body and decodes it as UTF-8 text. getFileWith streams the body into a file and polls
 * the shared mThreadStop flag between chunks. Both treat any status other than 200 as failure and
 * disconnect in a finally block, so every exit path releases the connection. Callers must run them
 * off the main thread, since Android rejects network calls there.
 */
package com.drarorix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpEngine {
	private static final String TAG = "HttpEngine";
	/**
	 * Milliseconds, used for both connecting and reading, so a server that stays silent for 15 s
	 * makes the call fail.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Set to stop a running getFileWith.
	 */
	public static boolean mThreadStop = false;

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	/**
	 * Returns the body of a GET, or null on any failure.
	 */
	public static String getStringWith(String url) {
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			// A redirect or a 404 counts as failure, the same as an exception.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "getStringWith " + url + " returned " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.i(TAG, "getStringWith " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Writes the body of a GET to file. Returns true once the whole file is written, false on a
	 * failure or when mThreadStop is set during the download.
	 */
	public static boolean getFileWith(String uri, File file, VersionCheckThread.VersionCheckUpdateHandler handle) {
		HttpURLConnection connection = null;
		try {
			connection = open(uri);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "getFileWith " + uri + " returned " + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					// The flag is checked before each write, so a stop takes effect within one
					// 4096-byte chunk. Nothing in this class resets the flag, so whoever sets it
					// must clear it before the next download.
					if (mThreadStop) {
						Log.i(TAG, "getFileWith " + uri + " stopped");
						return false;
					}
					out.write(buf, 0, n);
				}
			} finally {
				// This also runs on the early stop return, so the file handle is released whether
				// the copy ends, stops or throws.
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.i(TAG, "getFileWith " + uri + " failed: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
