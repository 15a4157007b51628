package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's item detail, which is not part of this project.
 */
public class ItemDetail {
	private String code;
	private String title;
	private String description;

	public ItemDetail(String code, String title, String description) {
		this.code = code;
		this.title = title;
		this.description = description;
	}

	public String getCode() {
		return code;
	}
}
