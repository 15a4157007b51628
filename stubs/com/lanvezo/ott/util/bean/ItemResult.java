package com.lanvezo.ott.util.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OTT platform SDK's item page, which is not part of this project.
 */
public class ItemResult {
	private List<Item> items;
	private int total;

	public ItemResult(List<Item> items, int total) {
		this.items = items;
		this.total = total;
	}

	/**
	 * The items of page (counted from 1) of all, pageSize to a page.
	 */
	public static ItemResult page(List<Item> all, int page, int pageSize) {
		int from = Math.min(Math.max(page - 1, 0) * pageSize, all.size());
		int to = Math.min(from + pageSize, all.size());
		return new ItemResult(new ArrayList<Item>(all.subList(from, to)), all.size());
	}

	public List<Item> getItems() {
		return items;
	}
}
