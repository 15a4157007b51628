package com.lanvezo.ott.BesTVOttServices.ApkManageService;

import com.lanvezo.ott.util.bean.App;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's apk-manage service, which is not part of this project.
 */
public interface IApkManageService {
	List<App> getApps(String category);
}
