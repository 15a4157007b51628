/*
 * Second test screen: it connects to the OTT service on the main thread in onCreate, with itself
 * as the connection listener, and releases the manager in onDestroy. One button logs the root
 * category count, one logs each weather entry, and any other click opens BesTVOttBServicesActivity
 * and finishes this one.
 */
package com.lanvezo.ott.testff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvezo.ott.BesTVOttServices.BesTVOttMng;
import com.lanvezo.ott.BesTVOttServices.BesTVOttServices;
import com.lanvezo.ott.BesTVOttServices.ContentService.IContentService;
import com.lanvezo.ott.BesTVOttServices.IBesTVOttConnListener;
import com.lanvezo.ott.BesTVOttServices.WeatherService.IWeatherService;
import com.lanvezo.ott.util.OttLog;
import com.lanvezo.ott.util.bean.Category;
import com.lanvezo.ott.util.bean.Weather;
import com.drarorix.gem.R;

import java.util.List;

public class BesTVOttCServicesActivity2 extends Activity implements View.OnClickListener ,IBesTVOttConnListener{
	private BesTVOttMng mng = null;
    private Button btn,btn2,btn3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipaylayout);
		OttLog.d("onCreate222222222222");
		btn = (Button) this.findViewById(R.color.BgColor);
		btn.setOnClickListener(this);
		btn2 = (Button) this.findViewById(R.id.test);
		btn2.setOnClickListener(this);
		btn3 = (Button) this.findViewById(R.id.test1);
		btn3.setOnClickListener(this);
	       // Created and connected directly on the main thread, with no lock or destroyed flag as
	       // in the other screen; onBesTVOttServiceConnected is the callback.
	       mng  = BesTVOttServices.createOttConManage(BesTVOttCServicesActivity2.this);
	        mng.connect(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId()==R.color.BgColor){
		IContentService contentService = BesTVOttServices.createContentService();
		List<Category> rootList = contentService.getRootCategoryList();
		OttLog.i("first category list size : " + rootList.size());
		}
		else if(v.getId()==R.id.test){
			IWeatherService ws = BesTVOttServices.createWeatherService();
			List<Weather> list = ws.getweather();
			// The weather list is used without a null check, unlike the other screen.
			OttLog.i("weather size :   " + list.size());
			for(Weather w : list){
				OttLog.i("weather  :" + w.getWeather());
			}
		}
		else{		
			Intent i = new Intent();
			i.setClass(BesTVOttCServicesActivity2.this, BesTVOttBServicesActivity.class);
			startActivity(i);
			OttLog.i("start activity back...");
			finish();
		}
	}

	@Override
	public void onBesTVOttServiceConnected() {
		OttLog.i("c service connect success");
	}

	@Override
	protected void onDestroy() {
		BesTVOttServices.destoryOttConManage(mng);
		OttLog.d("onDestroy2222222");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		OttLog.d("onPause22222222");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		OttLog.d("onRestart22222222");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		OttLog.d("onResume22222222");
		super.onResume();
	}

	@Override
	protected void onStart() {
		OttLog.d("onStart22222222");
		super.onStart();
	}

	@Override
	protected void onStop() {
		OttLog.d("onStop22222222222");
		super.onStop();
	}

}
