package com.lanvezo.ott.util.bean;

/**
 * Stand-in for the OTT platform SDK's video clip, which is not part of this project.
 */
public class VideoClip {
	private String videoCode;

	public VideoClip(String videoCode) {
		this.videoCode = videoCode;
	}

	public String getVideoCode() {
		return videoCode;
	}
}
