/*
 * Runs each pay channel end to end. A test points the channel's meta-data URL at a local
 * TestHost.Server, builds a game screen, calls showPayItems and waits for the line logged under
 * GameJni. Stub SDK classes hold static paid and login flags that decide the outcome. The server's
 * canned answer and recorded requests show what the channel asked and how it read the reply.
 */
package com.drarorix;

import static com.drarorix.TestHost.awaitEngine;
import static com.drarorix.TestHost.engineLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.aliyun.pay.client.PayClient;
import com.coocaa.ccapi.CcApi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each channel's pay job, from ADFactory.showPayItems to the engine's log.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
	private TestHost.Server server;

	@Before
	public void setUp() throws Exception {
		server = new TestHost.Server();
	}

	@After
	public void tearDown() {
		// Stopping also releases a held latch, so no request thread stays blocked.
		server.stop();
		// These flags are static and outlive the test, so each test starts unpaid.
		PayClient.setPaid(false);
		CcApi.setPaid(false);
		MiCommplatform.setPaid(false);
		MiCommplatform.setLoginCancelled(false);
	}

	private ADFactory game() {
		return Robolectric.buildActivity(GameActivity.class).setup().get().getADFactory();
	}

	private void pay(ADFactory factory, int type) {
		// awaitEngine only searches for a substring, so without clearing, an earlier "PayItemsRes
		// false 6" would satisfy the next wait at once.
		ShadowLog.clear();
		factory.showPayItems("user", 6, "宝石", "gem6", 600, 0, type);
	}

	@Test
	public void aliYunPaysOnlyWhenPaidAndServerAgrees() throws Exception {
		TestHost.setMetaData("AliYunOrderUrl", server.url("/order"));
		ADFactory factory = game();
		server.answer("{\"iRet\":\"0\"}");
		// The server agrees but the stub is unpaid, so the item still fails.
		pay(factory, ADType.ALIYUN);
		awaitEngine("PayItemsRes false 6");
		assertTrue(server.requests.get(0).startsWith("/order?action=A1016&strUsername="));
		PayClient.setPaid(true);
		pay(factory, ADType.ALIYUN);
		awaitEngine("PayItemsRes true 6");

		// With a refusing server even a paid item fails, and the connection-failed toast is shown.
		server.answer("{\"iRet\":\"1\"}");
		pay(factory, ADType.ALIYUN);
		awaitEngine("PayItemsRes false 6");
		// The toast is posted to the main looper, so run the looper before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skyWorthPurchasesThroughCcApi() throws Exception {
		TestHost.setMetaData("SkyWorthPayTellServerUrl", server.url("/sky"));
		ADFactory factory = game();
		server.answer("{\"iRet\":\"0\"}");
		// Without the ccapi package nothing is asked or bought, and the pay fails.
		pay(factory, ADType.SKYWORTH);
		awaitEngine("PayItemsRes false 6");
		assertTrue(server.requests.isEmpty());

		PackageInfo ccapi = new PackageInfo();
		ccapi.packageName = "com.coocaa.sky.ccapi";
		// Installing a package of that name makes ccapi present; the stub is still unpaid, so this
		// pay fails too.
		shadowOf(factory.mGameActivity.getPackageManager()).installPackage(ccapi);
		pay(factory, ADType.SKYWORTH);
		awaitEngine("PayItemsRes false 6");
		CcApi.setPaid(true);
		// The pay call returns while the server is still asked.
		server.hold = new CountDownLatch(1);
		long start = System.currentTimeMillis();
		pay(factory, ADType.SKYWORTH);
		assertTrue(System.currentTimeMillis() - start < 5000);
		server.hold.countDown();
		awaitEngine("PayItemsRes true 6");
		// The success toast (支付成功, payment succeeded) appears after the released server agreed.
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		// A server that refuses fails the pay.
		server.answer("{\"iRet\":\"1\"}");
		pay(factory, ADType.SKYWORTH);
		awaitEngine("PayItemsRes false 6");
	}

	@Test
	public void xiaoMiPayIsConfirmedByItsServer() throws Exception {
		TestHost.setMetaData("XiaoMiPayUrl", server.url("/mi?"));
		ADFactory factory = game();
		// No login within 60 s fails this item.
		MiCommplatform.setLoginCancelled(true);
		pay(factory, ADType.XIAOMI);
		// Waits out the whole 60 s login window before expecting the failure.
		Thread.sleep(60000);
		awaitEngine("PayItemsRes false 6");
		MiCommplatform.setLoginCancelled(false);
		pay(factory, ADType.XIAOMI);
		// Logged in but unpaid, the item fails without asking the server.
		awaitEngine("PayItemsRes false 6");
		assertTrue(server.requests.isEmpty());

		MiCommplatform.setPaid(true);
		// Here iRet is a JSON number, while the AliYun and SkyWorth answers send it as a string.
		server.answer("{\"iRet\":0}");
		pay(factory, ADType.XIAOMI);
		awaitEngine("PayItemsRes true 6");
		assertTrue(server.requests.get(0).startsWith("/mi?action=A1044&cpOrderId="));

		// 14: the server refuses at once, with no retry.
		server.answer("{\"iRet\":14}");
		pay(factory, ADType.XIAOMI);
		awaitEngine("PayItemsRes false 6");
		// The two requests are the confirmation of the paid item above and the single refused one.
		assertEquals(2, server.requests.size());
	}

	@Test
	public void zjTelecomPaysOnHret1212200() throws Exception {
		TestHost.setMetaData("baseurl", server.url("/zj"));
		ADFactory factory = game();
		server.answer("<result><hret>1212200</hret><message>ok</message></result>");
		pay(factory, ADType.ZJTELECOMITV);
		awaitEngine("PayItemsRes true 6");
		assertTrue(server.requests.get(0).contains("propsCode=SHDWDJ6"));

		// Any other hret fails, and the toast appends the server's message to 充值失败！.
		server.answer("<result><hret>1212201</hret><message>余额不足</message></result>");
		pay(factory, ADType.ZJTELECOMITV);
		awaitEngine("PayItemsRes false 6");
		assertEquals("充值失败！余额不足", ShadowToast.getTextOfLatestToast());

		// An empty body, and below it a body that is not XML, fails with the bare toast.
		server.answer("");
		pay(factory, ADType.ZJTELECOMITV);
		awaitEngine("PayItemsRes false 6");
		assertEquals("充值失败！", ShadowToast.getTextOfLatestToast());

		server.answer("not xml");
		// The reset stops the identical toast left by the empty-body case from passing the check.
		ShadowToast.reset();
		pay(factory, ADType.ZJTELECOMITV);
		awaitEngine("PayItemsRes false 6");
		assertEquals("充值失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routonResultComesBackThroughGameActivity() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		pay(game.getADFactory(), ADType.ROUTON);
		// Routon starts its pay screen for a result, and the test then feeds results back to the
		// game screen.
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("com.routon.app.pay.ui.PayActivity", started.getComponent().getClassName());
		shadowOf(game).receiveResult(started, Activity.RESULT_CANCELED, null);
		assertTrue(engineLog().contains("PayItemsRes false"));
		// After the cancel the log holds a failure and no success; the later RESULT_OK adds the
		// success.
		assertFalse(engineLog().contains("PayItemsRes true"));
		shadowOf(game).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(engineLog().contains("PayItemsRes true"));
	}
}
