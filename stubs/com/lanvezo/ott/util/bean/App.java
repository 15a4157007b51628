package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's app entry, which is not part of this project.
 */
public class App {
	private String appname;
	private String packagename;
	private String category;

	public App(String appname, String packagename, String category) {
		this.appname = appname;
		this.packagename = packagename;
		this.category = category;
	}

	public String getAppname() {
		return appname;
	}

	public String getCategory() {
		return category;
	}
}
