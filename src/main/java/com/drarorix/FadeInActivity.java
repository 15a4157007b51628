/*
 * Chains the timing of the splash screen. The end listener of the one-second fade schedules
 * changeView two seconds later on a Timer, and onDestroy cancels that timer so a destroyed splash
 * does not launch the next screen.
 */
package com.drarorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.drarorix.launcher.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen: fades in the welcome image, then starts the activity whose
 * action is the package name and closes itself.
 */

public class FadeInActivity extends Activity {
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fadein_layout);

		AlphaAnimation ani = new AlphaAnimation(0, 1);
		ani.setDuration(1000);
		ani.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						changeView();
					}
				};
				// The task runs on the Timer's own thread, not on the UI thread.
				timer.schedule(task, 2000);
			}
		});
		ImageView image = (ImageView) findViewById(R.id.imageView1);
		image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.welcome));
		image.setAnimation(ani);
		ani.startNow();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	private void changeView() {
		// An Intent built from a single string uses that string as its action, so the target is
		// whichever activity declares the package name as an action.
		Intent intent = new Intent(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
