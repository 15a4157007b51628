package com.lanvezo.ott.util.bean;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's position, which is not part of this project.
 */
public class Position {
	private String code;
	private List<PositionItem> itemList;

	public Position(String code, List<PositionItem> itemList) {
		this.code = code;
		this.itemList = itemList;
	}

	public String getCode() {
		return code;
	}

	public List<PositionItem> getItemList() {
		return itemList;
	}
}
