package com.example.zxjt108.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.example.zxjt108.info.GetSelectInfo;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.util.RequestFunc;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** RequestFunc calls through RequestUtil, RequestManager and GsonRequest against a tiny local server. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
	private HttpServer server;
	private final List<String> seen = new ArrayList<>();
	private final Object[] result = new Object[1];

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/website/rest/", ex -> {
			String path = ex.getRequestURI().getPath();
			seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Cookie"));
			String body = path.endsWith("getSelect.json")
					? "{\"CommonInfoBean\":{\"resultCode\":\"200\",\"selectList\":[{\"id\":\"3\",\"value\":\"本科\"}]}}"
					: path.endsWith("setOrgid.json") ? "{\"ResultMessage\":{\"resultCode\":\"200\"}}" : "<html>忙</html>";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("zxjt.server", "http://127.0.0.1:" + server.getAddress().getPort());
		RequestManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("zxjt.server");
	}

	private Object await() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Object r = result[0];
		result[0] = null;
		return r;
	}

	@Test
	public void callReachesTheConfiguredServerAndParsesTheBean() throws Exception {
		RequestFunc.getEduOrPro("edu", r -> result[0] = r, e -> result[0] = e);
		GetSelectInfo info = (GetSelectInfo) await();
		assertEquals("200", info.getCommonInfoBean().getResultCode());
		assertEquals("本科", info.getCommonInfoBean().getInfoList().get(0).getValue());
		assertEquals("3", info.getCommonInfoBean().getInfoList().get(0).getId());
		assertEquals("/website/rest/commonInfo/getSelect.json?type=edu null", seen.get(0));

		RequestFunc.setOrgId("JSESSIONID=42", "11010519491231002X", "1001", r -> result[0] = r, e -> result[0] = e);
		assertEquals("200", ((SetOrgid) await()).setOrgIdBean().getResultCode());
		assertTrue(seen.get(1), seen.get(1).startsWith("/website/rest/login/setOrgid.json?"));
		assertTrue(seen.get(1), seen.get(1).contains("orgid=1001") && seen.get(1).endsWith(" JSESSIONID=42"));
	}

	@Test
	public void unparsableBodyAndNetworkFailureReachTheErrorListener() throws Exception {
		RequestFunc.getProvince(r -> result[0] = "listener", e -> result[0] = e);
		Object parseError = await();
		assertTrue(String.valueOf(parseError), parseError instanceof ParseError);

		server.stop(0);
		RequestFunc.getBankDept("广东省", r -> result[0] = "listener", e -> result[0] = e);
		Object error = await();
		assertTrue(String.valueOf(error), error instanceof VolleyError);
		assertNull(((VolleyError) error).networkResponse);
	}
}
