package com.lanvezo.ott.util.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OTT platform SDK's item, which is not part of this project.
 */
public class Item {
	private String code;
	private String categoryCode;
	private ItemDetail itemDetail;
	private List<VideoClip> videoClipList;
	private List<Item> relItems = new ArrayList<Item>();
	private int score = 0;

	public Item(String code, String categoryCode, ItemDetail itemDetail, List<VideoClip> videoClipList) {
		this.code = code;
		this.categoryCode = categoryCode;
		this.itemDetail = itemDetail;
		this.videoClipList = videoClipList;
	}

	public String getCode() {
		return code;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * The detail of this item in the given category, or null when it is not in that category.
	 */
	public ItemDetail getItemDetail(String categoryCode) {
		return this.categoryCode.equals(categoryCode) ? itemDetail : null;
	}

	public List<VideoClip> getVideoClipList() {
		return videoClipList;
	}

	public List<Item> getRelItems() {
		return relItems;
	}

	/**
	 * One page (counted from 1) of the items related to itemCode, when that is this item.
	 */
	public ItemResult getRelItemList(String categoryCode, String itemCode, int page, int pageSize) {
		if (!code.equals(itemCode)) {
			return null;
		}
		return ItemResult.page(relItems, page, pageSize);
	}

	public void score(int score) {
		this.score = score;
	}
}
