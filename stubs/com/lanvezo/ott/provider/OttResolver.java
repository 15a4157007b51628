package com.lanvezo.ott.provider;

import android.content.Context;

import com.lanvezo.ott.util.bean.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OTT platform SDK's app provider, which is not part of this project. It keeps the
 * stored apps in memory.
 */
public class OttResolver {
	private static final List<App> sApps = new ArrayList<App>();

	public OttResolver(Context context) {
	}

	public void insert(App app) {
		synchronized (sApps) {
			sApps.add(app);
		}
	}

	public List<App> queryApp() {
		synchronized (sApps) {
			return new ArrayList<App>(sApps);
		}
	}
}
