package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's position item, which is not part of this project.
 */
public class PositionItem {
	private String code;
	private String title;

	public PositionItem(String code, String title) {
		this.code = code;
		this.title = title;
	}
}
