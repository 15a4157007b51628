package com.drarorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.drarorix.launcher.R;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch job, run as the launcher does: the splash fades in, waits 2 s and opens the game
 * screen through the package-name intent. Run alone (README), it prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static GameActivity launch() throws Exception {
		FadeInActivity splash = Robolectric.buildActivity(FadeInActivity.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.imageView1);
		// Robolectric draws no frames: drive the 1 s fade to its end as the renderer would.
		image.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1500, new Transformation());
		// The timer thread starts the game screen, then finishes: wait for the finish.
		for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash started nothing", next);
		ResolveInfo info = splash.getPackageManager().resolveActivity(next, 0);
		assertEquals(GameActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(GameActivity.class, next).setup().get();
	}

	@Test
	public void splashOpensGameScreenWithItsChannels() throws Exception {
		GameActivity game = launch();
		TreeSet<Integer> types = new TreeSet<Integer>(game.getADFactory().mAdViews.keySet());
		System.out.println("Activity up: " + game.getClass().getName());
		System.out.println("Channel types held: " + types);
		TreeSet<Integer> expected = new TreeSet<Integer>();
		for (int t = ADType.ALIYUN; t <= ADType.LETV; t++) {
			expected.add(t);
		}
		assertEquals(expected, types);
	}

	@Test
	public void userNameIsAndroidIdOrEmpty() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1234");
		assertEquals("tv-1234", game.getADFactory().getUserName(ADType.XIAOMI));
		assertEquals("", game.getADFactory().getUserName(ADType.YOUMI));
	}

	@Test
	public void payResultReachesTheEngine() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.setPayItemsRes(true, "", 6, "");
		assertTrue(TestHost.engineLog().contains("PayItemsRes true 6"));
		assertFalse(TestHost.engineLog().contains("PayItemsRes false"));
	}
}
