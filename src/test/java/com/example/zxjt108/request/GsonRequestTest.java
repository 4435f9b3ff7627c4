/*
 * Starts a local HttpServer on a free port, points the app at it through the zxjt.server system
 * property and sends real RequestFunc calls through the RequestManager queue. Each listener writes
 * into the shared one-slot result. next waits for that slot and then clears it, so the second call
 * cannot see the first answer.
 */
package com.example.zxjt108.request;

import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.example.zxjt108.util.RequestFunc;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** GsonRequest's error paths: a body that does not parse, and no server, reach the error listener. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
	private HttpServer server;
	/**
	 * One-element array so the lambdas can assign to it; null means no answer yet.
	 */
	private final Object[] result = new Object[1];

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property keeps later tests from using this server's address.
		System.clearProperty("zxjt.server");
	}

	private Object next() {
		await(() -> result[0] != null);
		Object r = result[0];
		result[0] = null;
		return r;
	}

	@Test
	public void unparsableBodyAndNetworkFailureReachTheErrorListener() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/website/rest/", ex -> {
			// HTML with status 200 passes the transport but does not parse into the bean, so the
			// error listener gets a ParseError.
			byte[] bytes = "<html>忙</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("zxjt.server", "http://127.0.0.1:" + server.getAddress().getPort());
		RequestManager.init(RuntimeEnvironment.getApplication());

		RequestFunc.getProvince(r -> result[0] = "listener", e -> result[0] = e);
		Object parseError = next();
		assertTrue(String.valueOf(parseError), parseError instanceof ParseError);

		// With the server stopped there is no HTTP response at all, so the error carries a null
		// networkResponse.
		server.stop(0);
		RequestFunc.getBankDept("广东省", r -> result[0] = "listener", e -> result[0] = e);
		Object error = next();
		assertTrue(String.valueOf(error), error instanceof VolleyError);
		assertNull(((VolleyError) error).networkResponse);
	}
}
