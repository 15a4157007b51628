package com.lanvezo.ott.util.bean;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's category, which is not part of this project.
 */
public class Category {
	private String code;
	private String title;
	private List<Category> childList;

	public Category(String code, String title, List<Category> childList) {
		this.code = code;
		this.title = title;
		this.childList = childList;
	}

	public String getCode() {
		return code;
	}

	public List<Category> getChildList() {
		return childList;
	}

	/**
	 * 1 when the category has child categories, 0 for a leaf.
	 */
	public int getHasChild() {
		return childList != null && !childList.isEmpty() ? 1 : 0;
	}
}
