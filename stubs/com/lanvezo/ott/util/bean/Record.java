package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's play record, which is not part of this project.
 */
public class Record implements Cloneable {
	private int id;
	private String categoryCode;
	private String categoryTitle;
	private String bigIcon;
	private int episodeIndex;
	private String itemCode;
	private String itemTitle;
	private int length;
	private int playTime;
	private String uri;

	public void setId(int id) {
		this.id = id;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public void setEpisodeIndex(int episodeIndex) {
		this.episodeIndex = episodeIndex;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * A copy, so that a stored record keeps its values when the caller changes its own.
	 */
	@Override
	public Record clone() {
		try {
			return (Record) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
