/*
 * Exercises an OTT service layer from a screen of six buttons, each of which calls one group of
 * service methods and logs what comes back through OttLog. onCreate routes every button to onClick
 * and starts a worker thread that creates and connects the connection manager, and onDestroy
 * releases that manager. The worker and onDestroy share mng and the destroyed flag under the
 * activity's own monitor, so no manager is created once teardown has begun.
 */
package com.lanvezo.ott.testff;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvezo.ott.BesTVOttServices.BesTVOttMng;
import com.lanvezo.ott.BesTVOttServices.BesTVOttServices;
import com.lanvezo.ott.BesTVOttServices.ContentService.IContentService;
import com.lanvezo.ott.BesTVOttServices.IBesTVOttConnListener;
import com.lanvezo.ott.BesTVOttServices.NativeService.INativeService;
import com.lanvezo.ott.BesTVOttServices.PositionService.IPositionService;
import com.lanvezo.ott.BesTVOttServices.UserService.IUserService;
import com.lanvezo.ott.BesTVOttServices.WeatherService.IWeatherService;
import com.lanvezo.ott.provider.OttResolver;
import com.lanvezo.ott.util.OttLog;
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
import com.drarorix.gem.R;

import java.util.List;

public class BesTVOttBServicesActivity extends Activity implements View.OnClickListener {
	/**
	 * Written only by the worker thread started in onCreate, and read by onDestroy, both while
	 * holding the activity's lock.
	 */
	private BesTVOttMng mng = null;
	/**
	 * Set under the activity's lock in onDestroy and checked under the same lock by the worker,
	 * which closes the race between connecting and teardown.
	 */
	private boolean destroyed = false;
	private Button btn1, btn2,btn3,btn4,btn5,btn6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		OttLog.d("onCreate");
		// Each button is looked up by the resource id given here, and onClick compares against
		// these same ids, so the two lists must change together.
		btn1 = (Button) this.findViewById(R.color.TextColorBlack);
		btn2 = (Button) this.findViewById(R.color.TextColorGray);
		btn3 = (Button) this.findViewById(R.color.TextColorBlue);
		btn4 = (Button) this.findViewById(R.color.gray);
		btn5 = (Button) this.findViewById(R.color.TextColorWhite);
		btn6 = (Button) this.findViewById(R.color.TextColorRed);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		// Manager creation and connect run off the main thread; the connection listener below does
		// nothing, so no step here waits for the connection.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Holding the activity's monitor makes the destroyed check and the mng assignment
				// one step, so onDestroy sees either no manager or a fully assigned one.
				synchronized (BesTVOttBServicesActivity.this) {
				   if (destroyed)
					   return;
				   mng  = BesTVOttServices.createOttConManage(BesTVOttBServicesActivity.this);
				   mng.connect(new IBesTVOttConnListener(){

					@Override
					public void onBesTVOttServiceConnected() {
					}});
				}
			}
		}).start();
	}

	public void testPositionService() {
		// Fetches six fixed position codes one after another and logs each returned code; only the
		// first position's item count is logged.
		IPositionService positionService = BesTVOttServices.createPositionService();
		String positionCode = "position_bestv_launcher_1";
		
		Position position = positionService.getPosition(positionCode);
		OttLog.i("positionCode: " + position.getCode());
        List<PositionItem> itemList = position.getItemList();		
        
        OttLog.i(itemList.size() + ", this is position item size       ");
		
		position = positionService.getPosition("position_bestv_launcher_2");
		OttLog.i("positionCode:" + position.getCode());
		 
		position = positionService.getPosition("position_bestv_launcher_3");
		OttLog.i("positionCode:" + position.getCode());
		
		position = positionService.getPosition("position_bestv_launcher_4");
		OttLog.i("positionCode:" + position.getCode());
		
		position = positionService.getPosition("position_bestv_launcher_tips");
		OttLog.i("positionCode :" + position.getCode());
		
		position = positionService.getPosition("position_bestv_launcher_menu");
		OttLog.i("positionCode :" + position.getCode());
	}

public void testContentService() {
		IContentService contentService = BesTVOttServices.createContentService();
		int i=0,j=0;						
		List<Category> rootList = contentService.getRootCategoryList();
		OttLog.i("first category list size  :  " + rootList.size());
		// only the first root category and at most five of its children are tested
		for(Category c1 : rootList){
			// Re-fetches the root category by its code and reads the child list from that result;
			// a null child list skips straight to the root counter.
			Category categoryTemp = contentService.getCategoryByCode(c1.getCode());
			List<Category> c2List = categoryTemp.getChildList();			
			if(c2List!=null){
				OttLog.i("second category list size    :  " + c2List.size());
				for(Category child  : c2List){
					 testContentServiceDetail(child);
					 if(++j==5){
					 break;}
				}
			}
			if(++i==1){
				break;
			}
			
		}
   }

public void testContentServiceDetail(Category c2) {
	IContentService contentService = BesTVOttServices.createContentService();
		// Only leaf categories are queried; a category that reports children is passed over
		// without any call.
		if(c2.getHasChild()==0){
			// Requests items for this category code with the fixed arguments 1, 1 and 10, and then
			// walks each returned item through detail, clips, play URLs, related items and
			// scoring.
			ItemResult itemResult = contentService.getItemsByCategoryCode(c2.getCode(), 1, 1, 10);
			
			if(itemResult!=null){
				List<Item> items = itemResult.getItems();
				if(items!=null){
					OttLog.i("item count:" + items.size() + ",category:" + c2.getCode());
					for(Item item : items){
						
						ItemDetail detail = item.getItemDetail(c2.getCode());
						if(detail!=null){
							OttLog.i("itemDetail is not null,itemCode :"+detail.getCode());
						}
						List<VideoClip> clips=item.getVideoClipList();

					    OttLog.i("VideoClip size : "+clips.size());
						for(VideoClip clip : clips) {
							// One play URL is requested per clip, with the category, the item and
							// the clip's video code plus the fixed value 700.
							String playUrl = contentService.getPlayUrl(c2.getCode(), item.getCode(), clip.getVideoCode(), 700);
							OttLog.i("playUrl = "+playUrl);
						}
						
						ItemResult rel = item.getRelItemList(c2.getCode(), item.getCode(),1,10);
						if(rel!=null){
							 List<Item> ll= rel.getItems();
							 OttLog.i("rel size :"+ll.size());
						}

						item.score(7);
					}
					// Stops after the first non-null item list, so at most one item page is
					// handled per call.
					return;
				}
			}
			
		}
	
	}

	public void testRecordService() {
		IUserService userService = BesTVOttServices.createUserService();
		// Two records are written by reusing one Record object; the second write changes only the
		// item code and sets length to 0.
		Record record = new Record();
		record.setId(111);
		record.setCategoryCode("777#");
		record.setCategoryTitle("我是乱码");
		record.setBigIcon("\\2001\\dskdsklvbsldcs.jpg");
		record.setEpisodeIndex(111);
		record.setItemCode("sdfsf@3sdfsfdjjjj#sfdfsf");
		record.setItemTitle("上来看发动机了来看待方式来看fgfgl地方看到开发代理费$%^&*()_}{");
		record.setLength(121);
		record.setPlayTime(78666);
		record.setUri("http://uri:dsfksfjj!@#$%^&*I(;:<>,  .?/?\\P{}`~sssss");
		userService.createRecord(record);
		record.setId(111);
		record.setCategoryCode("777#");
		record.setCategoryTitle("我是乱码");
		record.setBigIcon("\\2001\\dskdsklvbsldcs.jpg");
		record.setEpisodeIndex(111);
		record.setItemCode("sdfsf@3sdfsfdjjjj#sfdfsf121ddddd");
		record.setItemTitle("上来看发动机了来看待方式来看fgfgl地方看到开发代理费$%^&*()_}{");
		record.setLength(0);
		record.setPlayTime(78666);
		record.setUri("http://uri:dsfksfjj!@#$%^&*I(;:<>,  .?/?\\P{}`~sssss");
		userService.createRecord(record);
		userService.getRecordList();
	
		// Reads back by the second record's item code with 0 as the second argument, then logs its
		// play time.
		Record readBack=userService.getRecord("sdfsf@3sdfsfdjjjj#sfdfsf121ddddd",0);
		OttLog.d(readBack.getPlayTime()+"");

	}
	
	public void testUserService() {
		IUserService us = BesTVOttServices.createUserService();
		boolean opened = us.isOpened();
		OttLog.d("the open status is  : " + opened);
		// Opens the service with all-null arguments only when it reports closed, and logs the
		// status before and after so the effect shows in the log.
		if (!opened) {
			us.open(null, null, null, null, null, null, null);
			OttLog.d("my open success");
		}
		OttLog.d("the open status is  : " + us.isOpened());
		
		boolean loggedIn = us.isLogin();
		OttLog.d("the login status is  : " + loggedIn);
		// Login follows the same check, act and re-check pattern as open above.
		if (!loggedIn) {
			us.login();
			OttLog.d("my login success");
		}
		OttLog.d("the login status is  : " + us.isLogin());
	}
	
	

	@Override
	public void onClick(View v) {
		
		// Dispatch is by view id; each branch matches one button registered in onCreate.
		if (v.getId() == R.color.TextColorBlack) {
			OttResolver rs=new OttResolver(this);			
			// Stores the first app returned for that category string and then logs every app name
			// read back from the resolver; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			rs.insert(BesTVOttServices.createApkManageService().getApps("游戏").get(0));
			List<App> apps=rs.queryApp();
			for(App app:apps){
				OttLog.d(app.getAppname());
			}
			return;
		} else if (v.getId() == R.color.TextColorGray) {			
			testContentService();
		}
		else if (v.getId() == R.color.TextColorBlue) {			
			testRecordService();
		}
		else if (v.getId() == R.color.gray) {			
			INativeService nas = BesTVOttServices.createNativeService();
			boolean opened = nas.isOpened();
			OttLog.d("isOpened : " + opened);
		}
		else if (v.getId() == R.color.TextColorWhite) {
	        // This button first runs the open and login checks, then fetches the weather list,
	        // skipping it when null.
	        testUserService();
			IWeatherService weatherService = BesTVOttServices.createWeatherService();
			List<Weather> weathers = weatherService.getweather();
			if(weathers!=null){
				for(Weather w : weathers){
					OttLog.d(w.toDebugString());
				}
			}
		}
		else if (v.getId() == R.color.TextColorRed) {			
			IUserService us = BesTVOttServices.createUserService();
			Favorite f=new Favorite();
			f.setCategoryCode("ccc");
			f.setItemCode("bbb");
			f.setCategoryTitle("title");
			us.createFavorite(f);
			// Reads the favorite back by the item code and type of the object just written and
			// logs it; the type was never set here, so Favorite's default is used.
			Favorite f2=us.getFavorite(f.getItemCode(), f.getType());
			OttLog.i(f2.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the manager assigned by the worker thread in onCreate; once destroyed is set,
		// the worker creates none.
		synchronized (this) {
			destroyed = true;
			BesTVOttServices.destoryOttConManage(mng);
		}
		OttLog.d("onDestroy");
		super.onDestroy();
	}

	/**
	 * This and the remaining lifecycle callbacks only log their own name before handing over to
	 * the superclass.
	 */
	@Override
	protected void onPause() {
		OttLog.d("onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		OttLog.d("onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		OttLog.d("onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		OttLog.d("onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		OttLog.d("onStop");
		super.onStop();
	}

	

}
