/*
 * Drives Letv payment from ADFactory to the SDK's PayActivity. The test waits for the intent the
 * game starts, builds that screen from it, and lets the PayActivity.setPaid stub decide the result
 * that reaches the engine log. setUp clears LetvPay's static fields by reflection, so each test
 * starts unpaid and uninitialised. Order queries are checked for their queueing and their answers
 * in call order, and the unique id for its MAC-based form.
 */
package com.letv.tvos.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.drarorix.GameActivity;
import com.letv.tvos.paysdk.appmodule.PayActivity;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Paying through LetvPaymentView, and LetvPay's order queries, unique id and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class LetvPayTest {
	private static final int LETV = 12; // ADType.LETV
	private Application app;
	private GameActivity game;
	/**
	 * Holds listener callbacks in arrival order; JUnit makes a new test instance per test, so the
	 * list starts empty.
	 */
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// A fresh SDK, as on a fresh start of the app.
		for (String name : new String[] { "inited", "appKey", "secretKey", "isPaying" }) {
			Field f = LetvPay.class.getDeclaredField(name);
			f.setAccessible(true);
			// Boolean fields go back to false and the rest to null; the (Object) cast lets both
			// branches of the conditional share one type.
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
		AppConfig.soFileValid = false;
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		PayActivity.setPaid(false);
	}

	/**
	 * Unlike TestHost.await, this gives up silently after 10 s and leaves the caller's assertions
	 * to fail.
	 */
	private void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Pays through ADFactory, and plays the opened pay screen. */
	private PayActivity pay(String user) throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.getADFactory().showPayItems(user, 6, "宝石", "gem6", 6, 0, LETV);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Idle the looper until the game has started an activity.
				return shadowOf(game).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		// Build the pay screen from that very intent, as the system would start it.
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	private static String engineLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameJni")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void payCopiesTheLibraryOpensThePayScreenAndReportsBack() throws Exception {
		PayActivity screen = pay("letv-user");
		File so = new File(app.getFilesDir(), "armeabi/libchecktime.so");
		// The copied library must be as long as the bundled asset.
		assertEquals(app.getAssets().open("libchecktime.so").available(), so.length());
		// With the stub unpaid the engine hears failure, and the reported item is 0 here, not 6.
		assertTrue(engineLog().contains("PayItemsRes false 0"));
		// quit finished the pay screen and ended the payment.
		assertTrue(screen.isFinishing());
		assertFalse(LetvPay.isPaying());

		PayActivity.setPaid(true);
		// Clearing keeps the next check to the second pay's lines.
		ShadowLog.clear();
		pay("letv-user");
		assertTrue(engineLog().contains("PayItemsRes true 0"));
	}

	@Test
	public void aSecondPayWhileOneRunsOpensNoSecondScreen() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.getADFactory().showPayItems("u", 6, "宝石", "gem6", 6, 0, LETV);
		game.getADFactory().showPayItems("u", 7, "宝石", "gem7", 7, 0, LETV);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Wait until a payment is marked running and LetvPay's writing flag is down, then
				// give the second call time to act.
				return LetvPay.isPaying() && !LetvPay.writing;
			}
		});
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(game).getNextStartedActivity() != null);
		// Exactly one pay screen was started for the two calls.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void missingAppKeyOpensNoPayScreen() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The key is removed after the game screen is built; the pay then opens nothing and no
		// payment is marked running.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("LetvSDKAppKey");
		game.getADFactory().showPayItems("u", 6, "宝石", "gem6", 6, 0, LETV);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertFalse(LetvPay.isPaying());
	}

	private LetvOnCheckUnfinishedOrderListener unfinished(final String name) {
		return new LetvOnCheckUnfinishedOrderListener() {
			public void onCheckUnfinishedOrderSuccess(LetvCheckOrder checkOrder) {
				answers.add(name + " " + checkOrder.getOrders().size());
			}

			public void onCheckUnfinishedOrderFailed(int stateCode) {
				answers.add(name + " failed");
			}
		};
	}

	private LetvOnGetHistoryOrderByOrderStatusListener history(final String name) {
		return new LetvOnGetHistoryOrderByOrderStatusListener() {
			public void onGetHistoryOrderSuccess(LetvCheckOrder checkOrder) {
				answers.add(name + " " + checkOrder.getOrders().size());
				if (checkOrder.getOrders().size() > 0) {
					// Charged history orders must carry the charged status.
					assertEquals(LetvPay.LETVPAY_ORDERSTATUS_CHARGED, checkOrder.getOrders().get(0).getOrderStatus());
				}
			}

			public void onGetHistoryOrderFailed(int stateCode) {
				answers.add(name + " failed");
			}
		};
	}

	@Test
	public void ordersComeBackInTurnAndBadStatusesAreRefused() throws Exception {
		PayActivity.setPaid(true);
		pay("history-user");
		LetvPay.checkUnFinishedOrder(game, "history-user", unfinished("unfinished"));
		LetvPay.getHistoryOrderByOrderStatus(game, "history-user", LetvPay.LETVPAY_ORDERSTATUS_CHARGED, history("charged"));
		LetvPay.getHistoryOrderByOrderStatus(game, "history-user", LetvPay.LETVPAY_ORDERSTATUS_REFUND, history("refund"));
		// Right after the three calls, one query is in flight and two wait their turn.
		assertEquals(1, LetvPay.requestingList.size());
		assertEquals(2, LetvPay.needRequestList.size());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 3;
			}
		});
		// Answers arrive in call order, with 1, 1 and 0 orders for the user who paid once.
		assertEquals("[unfinished 1, charged 1, refund 0]", answers.toString());
		assertTrue(LetvPay.requestingList.isEmpty());

		ShadowLog.clear();
		// XX is no known status, so the call is refused with a log line and no callback.
		LetvPay.getHistoryOrderByOrderStatus(game, "history-user", "XX", history("bad"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, answers.size());
		// The logged reason is the SDK's message that the given order status is not allowed.
		assertEquals("传入的订单状态不符合规定！", ShadowLog.getLogsForTag("LetvPay").get(0).msg);
	}

	@Test
	public void uniqueIdIsTheMacWithoutColons() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("a4:5e:60:0b:3c:1f");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The MAC a4:5e:60:0b:3c:1f loses its colons and gets the LetvDev_ prefix.
		assertEquals("LetvDev_a45e600b3c1f", LetvPay.getUniqueId(app));
	}
}
