package com.lanvezo.ott.BesTVOttServices.NativeService;

/**
 * Stand-in for the OTT platform SDK's native service, which is not part of this project.
 */
public interface INativeService {
	boolean isOpened();
}
