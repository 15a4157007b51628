package com.letv.tvos.paysdk.application.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.UUID;

public class DeviceUtil {
	/**
	 * The Wi-Fi MAC address, or null when there is none.
	 */
	public static String getDeviceId(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * An id made from the build's fields, the same on every run of one device.
	 */
	public static String getFallbackDeviceId() {
		String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		return UUID.nameUUIDFromBytes(build.getBytes()).toString();
	}
}
