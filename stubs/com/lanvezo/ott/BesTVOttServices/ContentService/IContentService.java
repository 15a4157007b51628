package com.lanvezo.ott.BesTVOttServices.ContentService;

import com.lanvezo.ott.util.bean.Category;
import com.lanvezo.ott.util.bean.ItemResult;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's content service, which is not part of this project.
 */
public interface IContentService {
	List<Category> getRootCategoryList();

	Category getCategoryByCode(String code);

	ItemResult getItemsByCategoryCode(String code, int page, int sortType, int pageSize);

	String getPlayUrl(String categoryCode, String itemCode, String videoCode, int bitrate);
}
