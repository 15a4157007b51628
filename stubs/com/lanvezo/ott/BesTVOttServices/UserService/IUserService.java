package com.lanvezo.ott.BesTVOttServices.UserService;

import com.lanvezo.ott.util.bean.Favorite;
import com.lanvezo.ott.util.bean.Record;

import java.util.List;

/**
 * Stand-in for the OTT platform SDK's user service, which is not part of this project.
 */
public interface IUserService {
	void createRecord(Record record);

	List<Record> getRecordList();

	Record getRecord(String itemCode, int type);

	boolean isOpened();

	void open(String userId, String userName, String password, String phone, String email, String address, String extra);

	boolean isLogin();

	void login();

	void createFavorite(Favorite favorite);

	Favorite getFavorite(String itemCode, int type);
}
