package com.toltech.appstore;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the ZJ Telecom app store SDK, which is not part of this project. propsOrder asks
 * the platform at baseUrl for real and returns its XML reply, or "" on failure.
 */
public class ContextService {
	private static final String TAG = "ContextService";
	private String mBaseUrl;
	private String mAccount;

	public ContextService(String baseUrl, String account) {
		mBaseUrl = baseUrl;
		mAccount = account;
	}

	public String propsOrder(String productCode, String propsCode) {
		HttpURLConnection connection = null;
		try {
			String url = mBaseUrl + (mBaseUrl.contains("?") ? "&" : "?") + "account=" + URLEncoder.encode(mAccount, "UTF-8")
					+ "&productCode=" + URLEncoder.encode(productCode, "UTF-8")
					+ "&propsCode=" + URLEncoder.encode(propsCode, "UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.i(TAG, "propsOrder failed: " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
