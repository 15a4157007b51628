/*
 * Services here answer from a JSON resource on the classpath, which catalogue() reads once, on
 * first use, into shared static state: a category map keyed by code, the root category list and
 * the item list. Related items are linked in a second pass, once every item can be found by its
 * code. createOttConManage and createContentService load the catalogue before they return, while
 * the other services load it on their first query. A failed read or parse throws
 * IllegalStateException. User records (one per item code) and favorites (one per item code and
 * type) live only in static memory, and login() counts as logged in only after open().
 */
package com.lanvezo.ott.BesTVOttServices;

import android.content.Context;

import com.lanvezo.ott.BesTVOttServices.ApkManageService.IApkManageService;
import com.lanvezo.ott.BesTVOttServices.ContentService.IContentService;
import com.lanvezo.ott.BesTVOttServices.NativeService.INativeService;
import com.lanvezo.ott.BesTVOttServices.PositionService.IPositionService;
import com.lanvezo.ott.BesTVOttServices.UserService.IUserService;
import com.lanvezo.ott.BesTVOttServices.WeatherService.IWeatherService;
import com.lanvezo.ott.util.bean.App;
import com.lanvezo.ott.util.bean.Category;
import com.lanvezo.ott.util.bean.Favorite;
import com.lanvezo.ott.util.bean.Item;
import com.lanvezo.ott.util.bean.ItemDetail;
import com.lanvezo.ott.util.bean.ItemResult;
import com.lanvezo.ott.util.bean.Position;
import com.lanvezo.ott.util.bean.PositionItem;
import com.lanvezo.ott.util.bean.Record;
import com.lanvezo.ott.util.bean.VideoClip;
import com.lanvezo.ott.util.bean.Weather;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OTT platform SDK's service factory, which is not part of this project. Its
 * platform servers can't be had, so the services answer from the small catalogue in
 * catalogue.json beside this package, and the user service keeps its state in memory.
 */
public class BesTVOttServices {
	private static final String CATALOGUE = "/com/lanvezo/ott/catalogue.json";
	private static JSONObject sCatalogue;
	private static final Map<String, Category> sCategories = new LinkedHashMap<String, Category>();
	private static final List<Category> sRootCategories = new ArrayList<Category>();
	private static final List<Item> sItems = new ArrayList<Item>();
	private static final Map<String, Record> sRecords = new LinkedHashMap<String, Record>();
	private static final List<Favorite> sFavorites = new ArrayList<Favorite>();
	private static boolean sOpened = false;
	private static boolean sLogin = false;
	private static BesTVOttMng sMng = null;

	private static synchronized JSONObject catalogue() {
		if (sCatalogue == null) {
			try {
				InputStream in = BesTVOttServices.class.getResourceAsStream(CATALOGUE);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
				sCatalogue = new JSONObject(out.toString("UTF-8"));
				for (int i = 0; i < sCatalogue.getJSONArray("categories").length(); i++) {
					sRootCategories.add(category(sCatalogue.getJSONArray("categories").getJSONObject(i)));
				}
				Map<String, Item> byCode = new LinkedHashMap<String, Item>();
				JSONArray items = sCatalogue.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject o = items.getJSONObject(i);
					List<VideoClip> clips = new ArrayList<VideoClip>();
					for (int j = 0; j < o.getJSONArray("clips").length(); j++) {
						clips.add(new VideoClip(o.getJSONArray("clips").getString(j)));
					}
					Item item = new Item(o.getString("code"), o.getString("category"),
							new ItemDetail(o.getString("code"), o.getString("title"), o.getString("detail")), clips);
					byCode.put(item.getCode(), item);
					sItems.add(item);
				}
				for (int i = 0; i < items.length(); i++) {
					JSONArray related = items.getJSONObject(i).getJSONArray("related");
					for (int j = 0; j < related.length(); j++) {
						sItems.get(i).getRelItems().add(byCode.get(related.getString(j)));
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + CATALOGUE, e);
			}
		}
		return sCatalogue;
	}

	private static Category category(JSONObject o) throws Exception {
		List<Category> children = new ArrayList<Category>();
		JSONArray array = o.optJSONArray("children");
		for (int i = 0; array != null && i < array.length(); i++) {
			children.add(category(array.getJSONObject(i)));
		}
		Category c = new Category(o.getString("code"), o.getString("title"), children);
		sCategories.put(c.getCode(), c);
		return c;
	}

	public static BesTVOttMng createOttConManage(Context context) {
		catalogue();
		sMng = new BesTVOttMng();
		return sMng;
	}

	public static void destoryOttConManage(BesTVOttMng mng) {
		if (mng != null && mng == sMng) {
			sMng = null;
		}
	}

	public static IContentService createContentService() {
		catalogue();
		return new IContentService() {
			public List<Category> getRootCategoryList() {
				return new ArrayList<Category>(sRootCategories);
			}

			public Category getCategoryByCode(String code) {
				return sCategories.get(code);
			}

			public ItemResult getItemsByCategoryCode(String code, int page, int sortType, int pageSize) {
				List<Item> found = new ArrayList<Item>();
				for (Item item : sItems) {
					if (item.getCategoryCode().equals(code)) {
						found.add(item);
					}
				}
				return ItemResult.page(found, page, pageSize);
			}

			public String getPlayUrl(String categoryCode, String itemCode, String videoCode, int bitrate) {
				return sCatalogue.optString("playBase") + categoryCode + "/" + itemCode + "/" + videoCode + "?bitrate=" + bitrate;
			}
		};
	}

	public static IPositionService createPositionService() {
		return new IPositionService() {
			public Position getPosition(String code) {
				try {
					JSONArray positions = catalogue().getJSONArray("positions");
					for (int i = 0; i < positions.length(); i++) {
						if (positions.getJSONObject(i).getString("code").equals(code)) {
							JSONArray items = positions.getJSONObject(i).getJSONArray("items");
							List<PositionItem> list = new ArrayList<PositionItem>();
							for (int j = 0; j < items.length(); j++) {
								list.add(new PositionItem(items.getJSONObject(j).getString("code"), items.getJSONObject(j).getString("title")));
							}
							return new Position(code, list);
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return null;
			}
		};
	}

	public static IWeatherService createWeatherService() {
		return new IWeatherService() {
			public List<Weather> getweather() {
				List<Weather> list = new ArrayList<Weather>();
				try {
					JSONArray weather = catalogue().getJSONArray("weather");
					for (int i = 0; i < weather.length(); i++) {
						JSONObject o = weather.getJSONObject(i);
						list.add(new Weather(o.getString("city"), o.getString("date"), o.getString("weather"), o.getString("temperature")));
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return list;
			}
		};
	}

	public static IApkManageService createApkManageService() {
		return new IApkManageService() {
			public List<App> getApps(String category) {
				List<App> list = new ArrayList<App>();
				try {
					JSONArray apps = catalogue().getJSONArray("apps");
					for (int i = 0; i < apps.length(); i++) {
						JSONObject o = apps.getJSONObject(i);
						if (o.getString("category").equals(category)) {
							list.add(new App(o.getString("appname"), o.getString("packagename"), category));
						}
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				return list;
			}
		};
	}

	public static INativeService createNativeService() {
		return new INativeService() {
			public boolean isOpened() {
				return sMng != null && sMng.isConnected();
			}
		};
	}

	public static IUserService createUserService() {
		return new IUserService() {
			public void createRecord(Record record) {
				synchronized (sRecords) {
					sRecords.put(record.getItemCode(), record.clone());
				}
			}

			public List<Record> getRecordList() {
				synchronized (sRecords) {
					return new ArrayList<Record>(sRecords.values());
				}
			}

			public Record getRecord(String itemCode, int type) {
				synchronized (sRecords) {
					return sRecords.get(itemCode);
				}
			}

			public boolean isOpened() {
				return sOpened;
			}

			public void open(String userId, String userName, String password, String phone, String email, String address, String extra) {
				sOpened = true;
			}

			public boolean isLogin() {
				return sLogin;
			}

			public void login() {
				sLogin = sOpened;
			}

			public void createFavorite(Favorite favorite) {
				synchronized (sFavorites) {
					Favorite old = getFavorite(favorite.getItemCode(), favorite.getType());
					sFavorites.remove(old);
					sFavorites.add(favorite);
				}
			}

			public Favorite getFavorite(String itemCode, int type) {
				synchronized (sFavorites) {
					for (Favorite f : sFavorites) {
						if (f.getItemCode().equals(itemCode) && f.getType() == type) {
							return f;
						}
					}
				}
				return null;
			}
		};
	}
}
