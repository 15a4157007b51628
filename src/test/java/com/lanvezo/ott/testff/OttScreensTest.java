/*
 * Builds each OTT test screen, clicks views by id and compares the lines logged under OttLog. Some
 * of the ids clicked are taken from R.color as they stand.
 */
package com.lanvezo.ott.testff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drarorix.gem.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Both OTT test screens: each button is clicked and its OttLog lines are read.
 */
@RunWith(RobolectricTestRunner.class)
public class OttScreensTest {

	private static List<String> click(Activity screen, int id) {
		// Clearing first leaves only the lines of this click.
		ShadowLog.clear();
		screen.findViewById(id).performClick();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OttLog")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void cScreenListsCategoriesAndWeatherAndOpensTheBScreen() {
		BesTVOttCServicesActivity2 screen = Robolectric.buildActivity(BesTVOttCServicesActivity2.class).setup().get();
		// Three first-level categories are expected.
		assertEquals("[first category list size : 3]", click(screen, R.color.BgColor).toString());
		assertEquals("[weather size :   2, weather  :晴, weather  :多云]", click(screen, R.id.test).toString());
		// test1 starts the B screen and finishes this one.
		click(screen, R.id.test1);
		assertEquals(BesTVOttBServicesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bScreenRunsEveryService() throws Exception {
		BesTVOttBServicesActivity screen = Robolectric.buildActivity(BesTVOttBServicesActivity.class).setup().get();
		// Only the presence of 宝石 in some logged line is checked.
		assertTrue(click(screen, R.color.TextColorBlack).contains("宝石"));

		List<String> content = click(screen, R.color.TextColorGray);
		// Only the second logged line's text is fixed; the rest are matched by containment.
		assertEquals("second category list size    :  2", content.get(1));
		assertTrue(content.contains("item count:2,category:movie_action"));
		assertTrue(content.contains("playUrl = http://127.0.0.1:8080/vod/movie_action/m002/m002_2?bitrate=700"));
		assertTrue(content.contains("rel size :2"));
		assertTrue(content.contains("item count:1,category:movie_comedy"));

		assertEquals("[78666]", click(screen, R.color.TextColorBlue).toString());

		Thread.sleep(200); // the connection is made on a worker thread
		assertEquals("[isOpened : true]", click(screen, R.color.gray).toString());

		List<String> weather = click(screen, R.color.TextColorWhite);
		assertTrue(weather.contains("the open status is  : true"));
		assertTrue(weather.contains("the login status is  : true"));
		// The weather text is the second-to-last logged line.
		assertTrue(weather.get(weather.size() - 2).contains("weather=晴"));

		// One favourite comes back, printed by its toString.
		assertEquals("[Favorite[categoryCode=ccc, categoryTitle=title, itemCode=bbb, type=0]]", click(screen, R.color.TextColorRed).toString());
	}
}
