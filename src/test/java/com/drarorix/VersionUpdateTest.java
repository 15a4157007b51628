/*
 * Exercises the self-update that GameActivity starts on creation. The activity asks the
 * V_updateurl address, treats the answer as a directory and downloads gem.apk from it into the
 * cache. It opens the installer when the file's package info carries this app's signatures, and
 * shows a download-failed toast when the download fails or the file is foreign. Destroying the
 * screen sends an exit notice to the same server.
 */
package com.drarorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check GameActivity starts, the self-update and the exit notice.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
	private TestHost.Server server;

	@Before
	public void setUp() throws Exception {
		server = new TestHost.Server();
		// Set before any game screen is built; the trailing ? leaves the check's query to be
		// appended.
		TestHost.setMetaData("V_updateurl", server.url("/check?"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void awaitToast(final String text) throws Exception {
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void newerVersionIsDownloadedAndInstalledAndExitIsNotified() throws Exception {
		// The check answers with a directory URL, and the download is that URL plus gem.apk, as
		// the second request shows.
		server.routes.put("/check", server.url("/dir/").getBytes("UTF-8"));
		server.routes.put("/dir/gem.apk", "new apk".getBytes("UTF-8"));
		// Holding every answer keeps the download pending while the test registers the temporary
		// file's archive info.
		server.hold = new CountDownLatch(1);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		final GameActivity game = controller.get();
		// The download is this app, signed with its certificate.
		PackageInfo own = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
		own.signatures = new Signature[] { new Signature("0a0b0c") };
		File[] temp = game.getCacheDir().listFiles();
		// The held download already has its one temporary file in the cache.
		assertEquals(1, temp.length);
		// Give that path the same package info, signatures included, as the installed app.
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(temp[0].getPath(), own);
		server.hold.countDown();
		awaitToast("更新下载完成");
		String check = server.requests.get(0);
		assertTrue(check, check.startsWith("/check?game=gem&remoter=tv&lang=zh&use_auth=no&use_network=yes&version=1.0.0&board=android&"));
		assertEquals("/dir/gem.apk", server.requests.get(1));
		Intent installer = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer reads the download from the private cache through the granted content URI.
		assertEquals("content", installer.getData().getScheme());
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		InputStream in = game.getContentResolver().openInputStream(installer.getData());
		assertEquals("new apk", new String(in.readAllBytes(), "UTF-8"));
		in.close();

		// Destroying the screen sends the exit notice as a third request.
		controller.pause().stop().destroy();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.size() == 3;
			}
		});
		assertTrue(server.requests.get(2).endsWith("&action=exit"));
	}

	@Test
	public void noUpdateOrAMissingOrForeignFileInstallsNothing() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests.size() == 1;
			}
		});
		// An empty check answer leads to no download; the short wait confirms no second request
		// comes.
		Thread.sleep(200);
		assertEquals(1, server.requests.size());
		assertNull(shadowOf(game).getNextStartedActivity());

		server.routes.put("/check", server.url("/dir/").getBytes("UTF-8"));
		// /check now names a directory, but gem.apk is not routed, so its download gets the 404.
		server.status = 404;
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		awaitToast("更新下载失败");
		assertNull(shadowOf(game).getNextStartedActivity());

		// A download that is not this app's signed package is not installed.
		ShadowToast.reset();
		server.routes.put("/dir/gem.apk", "new apk".getBytes("UTF-8"));
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		awaitToast("更新下载失败");
		assertEquals("/dir/gem.apk", server.requests.get(server.requests.size() - 1));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
