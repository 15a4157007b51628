/*
 * Plays Transmension's payment app around the TransPaymentView that GameActivity's ADFactory
 * holds. A pay or balance query starts a service intent to the payment package, and the test
 * answers with a broadcast carrying type, result and balance; the outcome then shows in the engine
 * log. The update path marks an update on the view's payment manager, so the next pay shows an
 * install dialog and starts no service. Pressing install downloads from TestHost.Server, checks
 * the MD5 and opens the installer, and a package-added broadcast clears the update.
 */
package com.drarorix;

import static com.drarorix.TestHost.awaitEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Transmension pay, balance and payment-app update, through TransPaymentView as GameActivity's
 * ADFactory holds it. The test plays the payment app and the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class TransPaymentTest {
	private Application app;
	private ADFactory factory;
	private TransPaymentView view;
	private TestHost.Server server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		factory = Robolectric.buildActivity(GameActivity.class).setup().get().getADFactory();
		// The view is looked up by channel type in the factory's map and cast, so the test works
		// on the very instance the pay goes through.
		view = (TransPaymentView) factory.mAdViews.get(ADType.TRANSMENSION);
		server = new TestHost.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Plays the payment app: reads the started service's request and broadcasts the answer. */
	private Intent answer(String type, boolean result, int balance) {
		// Pops the oldest started service; the request is returned so callers can check further
		// extras.
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(TransPaymentConfig.PAYMENT_PACKAGE_NAME, request.getPackage());
		assertEquals(TransPaymentConfig.TRANSMENSION_PAYMENT_SERVICE, request.getAction());
		assertEquals(type, request.getStringExtra(TransPaymentConfig.PARAM_TYPE));
		// The reply is a broadcast whose action is the payment package name.
		app.sendBroadcast(new Intent(TransPaymentConfig.PAYMENT_PACKAGE_NAME)
				.putExtra(TransPaymentConfig.PARAM_TYPE, type)
				.putExtra(TransPaymentConfig.PARAM_RESULT, result)
				.putExtra(TransPaymentConfig.PARAM_BALANCE, balance));
		return request;
	}

	@Test
	public void rechargeAndBalanceReachTheEngine() throws Exception {
		factory.showPayItems("user", 6, "宝石", "gem6", 600, 0, ADType.TRANSMENSION);
		Intent request = answer(TransPaymentConfig.BROADCAST_TYPE_RECHARGE, true, 0);
		assertEquals("gem_app_key", request.getStringExtra(TransPaymentConfig.APPKEY));
		assertEquals("gem_app_secret", request.getStringExtra(TransPaymentConfig.APPSECRET));
		awaitEngine("PayItemsRes true 6");

		// The log is not cleared, so the new item number 7 keeps this wait from matching the
		// earlier line.
		factory.showPayItems("user", 7, "宝石", "gem7", 700, 0, ADType.TRANSMENSION);
		answer(TransPaymentConfig.BROADCAST_TYPE_RECHARGE, false, 0);
		awaitEngine("PayItemsRes false 7");

		factory.queryBalance("user", ADType.TRANSMENSION);
		answer(TransPaymentConfig.BROADCAST_TYPE_QUERYBALANCE, true, 300);
		awaitEngine("QueryBalanceRes true 300");
	}

	/** Puts an update of body at url, pays, and presses the dialog's install button. */
	private void update(String path, byte[] body, String md5) throws Exception {
		// This body is served for any path not in routes, so the path only names the file in the
		// URL.
		server.body = body;
		view.mPaymentManager.setPaymentUrl(server.url(path));
		view.mPaymentManager.setPaymentMd5(md5);
		view.mPaymentManager.setPaymentHasUpdate(true);
		factory.showPayItems("user", 6, "宝石", "gem6", 600, 0, ADType.TRANSMENSION);
		// Run the main looper so the install dialog is shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("paid despite the update", shadowOf(app).getNextStartedService());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付程序未安装，请安装", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void awaitToast(final String text) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void updateIsDownloadedCheckedAndInstalled() throws Exception {
		byte[] apk = "payment apk".getBytes("UTF-8");
		// Lowercase hex MD5 padded to 32 digits: BigInteger(1, …) reads the digest as positive,
		// and %032x keeps leading zeros, so a digest starting with byte 0x0f prints "0f".
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		update("/dl/payment.apk", apk, md5);
		// Download and install run off the calling path, so wait for any started activity.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer reads the private copy through a granted content URI.
		assertEquals("content", installer.getData().getScheme());
		// This is the same file name as the last segment of the update URL.
		assertEquals("payment.apk", installer.getData().getLastPathSegment());
		InputStream in = app.getContentResolver().openInputStream(installer.getData());
		assertEquals("payment apk", new String(in.readAllBytes(), "UTF-8"));
		in.close();

		// The installer reports the payment app installed: the update is done.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TransPaymentConfig.PAYMENT_PACKAGE_NAME)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.hasUpdate());
	}

	@Test
	public void badUpdatesShowTheirStatus() throws Exception {
		update("/dl/payment.apk", "payment apk".getBytes("UTF-8"), "00000000000000000000000000000000");
		awaitToast("更新文件校验失败");
		// Replies not in routes now get 404, and the empty body is sent with no length.
		server.status = 404;
		update("/dl/missing.apk", new byte[0], "");
		// The 404 gives the toast saying the update address does not exist.
		awaitToast("更新地址不存在");
		// Failed updates leave the update pending and start no installer.
		assertTrue(view.hasUpdate());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
