package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's favourite, which is not part of this project.
 */
public class Favorite {
	private String categoryCode;
	private String categoryTitle;
	private String itemCode;
	private int type = 0;

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Favorite[categoryCode=" + categoryCode + ", categoryTitle=" + categoryTitle + ", itemCode=" + itemCode + ", type=" + type + "]";
	}
}
