package com.drarorix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests play of the host: a local HTTP server on 127.0.0.1, the app's meta-data, and the
 * main looper.
 */
class TestHost {
	/**
	 * A server on 127.0.0.1 with an ephemeral port. A path in routes is answered with its body;
	 * any other with body and status. While hold is set, each answer waits for it to count down.
	 */
	static class Server implements HttpHandler {
		final HttpServer http;
		final List<String> requests = new CopyOnWriteArrayList<String>();
		final Map<String, byte[]> routes = new ConcurrentHashMap<String, byte[]>();
		volatile byte[] body = new byte[0];
		volatile int status = 200;
		volatile CountDownLatch hold;

		Server() throws IOException {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", this);
			http.start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}

		public void handle(HttpExchange exchange) throws IOException {
			requests.add(exchange.getRequestURI().toString());
			try {
				if (hold != null)
					hold.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] route = routes.get(exchange.getRequestURI().getPath());
			byte[] out = route != null ? route : body;
			exchange.sendResponseHeaders(route != null ? 200 : status, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}

		void answer(String text) throws IOException {
			body = text.getBytes("UTF-8");
		}

		void stop() {
			if (hold != null)
				hold.countDown();
			http.stop(0);
		}
	}

	/** Sets a meta-data value of the app's ApplicationInfo, as its manifest would. */
	static void setMetaData(String key, String value) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
	}

	/** Runs the main looper until condition holds, for at most 10 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** What the engine was told, a line a message. */
	static String engineLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameJni")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	/** Waits until the engine's log holds line. */
	static void awaitEngine(final String line) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return engineLog().contains(line);
			}
		});
	}
}
