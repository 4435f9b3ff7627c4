/*
 * Exercises the video module's HttpRequest (post, get, multipart upload, bitmap fetch) and its
 * RequestTemplate and UploadVideoRequest handlers against the Backend rule's server and a second
 * local HttpServer. The second server is started once per class and serves a generated 3×2 PNG
 * under /img.png and whatever servletBody holds under /servlet, giving answers the backend never
 * sends. Result records what a ResponseCallBack receives, so each test can check the body and the
 * error code. The handler tests switch zxjt.server between the two servers and a closed port and
 * read the toast each outcome shows.
 */
package com.android.thinkive.testOffline.video.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.Backend;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;
import com.sun.net.httpserver.HttpServer;
import com.thinkive.adf.core.MessageAction;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.invocation.http.ResponseCallBack;
import com.thinkive.adf.tools.ConfigStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The video module's HttpRequest and RequestTemplate against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/**
	 * Backend.after clears zxjt.server, so the property changes these tests make do not carry over
	 * into the next test.
	 */
	@Rule
	public final Backend rule = new Backend();
	/** Answers what the backend has no call for: a picture, and a chosen body under /servlet. */
	private static HttpServer other;
	/**
	 * The test thread writes this field and the HttpServer's handler thread reads it, hence
	 * volatile.
	 */
	private static volatile String servletBody;

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address; the tests read it back
		// from getAddress.
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The PNG is encoded once in memory, and every request to /img.png gets the same bytes.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		other.createContext("/img.png", ex -> answer(ex, png.toByteArray()));
		other.createContext("/servlet", ex -> answer(ex, servletBody.getBytes(StandardCharsets.UTF_8)));
		other.start();
	}

	private static void answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
		// The exact body length is announced before writing, and closing the stream ends the
		// exchange.
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	@AfterClass
	public static void stopServers() {
		other.stop(0);
	}

	/** What a ResponseCallBack was given. */
	static class Result implements ResponseCallBack {
		/**
		 * Both fields stay at null and 0 until a callback runs; a test that expects no handler
		 * call checks that body is still null.
		 */
		String body;
		int error;

		@Override
		public void handler(Object... args) {
			// The handler assumes its first argument is the raw response bytes and decodes them as
			// UTF-8.
			body = new String((byte[]) args[0], StandardCharsets.UTF_8);
		}

		@Override
		public boolean exception(int type, Object... args) {
			// Keeps the type code given to exception, such as an HTTP status or -1.
			error = type;
			return false;
		}
	}

	private static String templateToast(Parameter parameter) {
		// The toast record is cleared first, so a null result means this call showed no toast at
		// all.
		ShadowToast.reset();
		new RequestTemplate(parameter).handler(new MessageAction(RuntimeEnvironment.getApplication()));
		// The toast is posted to the main looper, so it has to be idled before the text can be
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String deadServer() throws Exception {
		// Binds a free port and closes it again, so the returned address most likely has no
		// listener and connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	@Test
	public void templateMapsTheServletAnswerToActionCodes() throws Exception {
		Parameter parameter = new Parameter();
		parameter.addParameter("funcNo", "501520");
		// The backend's URL_HTTP: no session, so error_no -999 → SERVER_ERROR with its code and text.
		assertEquals("调用接口异常：错误代码（-999），异常信息（用户未登录或会话已失效）", templateToast(parameter));

		// Logged in, with the session posted as the offline video screen has it: error_no 0 → OK shows nothing.
		parameter.addParameter("jsessionid", rule.login());
		// With a valid session the servlet answers error_no 0, and the OK path shows no toast.
		assertNull(templateToast(parameter));

		System.setProperty("zxjt.server", "http://127.0.0.1:" + other.getAddress().getPort());
		servletBody = "<html>busy</html>";
		// An HTML body under /servlet can't be read as the expected answer, so the handler takes
		// its program-exception branch and the message is null.
		assertEquals("程序异常：异常信息（null）", templateToast(parameter));

		System.setProperty("zxjt.server", deadServer());
		assertEquals("网络不给力，请重试！", templateToast(parameter));
	}

	@Test
	public void postAndGetGiveBodyOrStatus() throws Exception {
		HttpRequest request = new HttpRequest();
		Result post = new Result();
		// This post takes its session from the static field, and "none" is no logged-in session,
		// so the backend answers with error_no -999.
		OfflineVideoActivity.jsessionid = "none";
		request.post(ConfigStore.getConfigValue("system", "URL_HTTP"), new Parameter(), post);
		assertTrue(post.body, post.body.contains("\"error_no\":-999"));

		// A query in the configured charset: the province's departments.
		Parameter area = new Parameter();
		area.addParameter("area", "浙江");
		Result get = new Result();
		// The Chinese province name travels as a query parameter; the branch name in the body
		// shows it reached the server intact.
		request.get(rule.server.url() + "/website/rest/bankingDept/getBranch.json", area, get);
		assertTrue(get.body, get.body.contains("杭州西湖营业部"));
		// No server after a 200: a -110 JSON body, and the callback gets no status (-1), not the 200.
		Result down = new Result();
		request.post(deadServer() + "/servlet/json", null, down);
		assertEquals(-1, down.error);
		assertNull(down.body);

		Result missing = new Result();
		request.get(rule.server.url() + "/nothing", null, missing);
		// A 404 goes to the callback's exception with the status as its type, and handler is never
		// called.
		assertEquals(404, missing.error);
		assertNull(missing.body);
		Result getDown = new Result();
		request.get(deadServer() + "/nothing", null, getDown);
		assertEquals(-1, getDown.error);
		// The overload without a callback returns the body bytes itself, here a -110 JSON body
		// because the connection fails.
		String body = new String(request.post(deadServer() + "/servlet/json", null), StandardCharsets.UTF_8);
		assertTrue(body, body.contains("\"errorNo\":\"-110\""));
	}

	@Test
	public void uploadSendsMultipartFormToVideoServer() throws Exception {
		Parameter args = new Parameter();
		args.addParameter("file", "AAAA");
		args.addParameter("fileName", "openAccount.mp4");
		// The padded idno checks that the upload trims form values before sending them.
		args.addParameter("idno", " 110101199001011237 ");
		Result upload = new Result();
		String result = new HttpRequest().uploadTo(ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL"), args, upload);
		assertEquals("{\"errorInfo\":\"文件上传成功!\",\"errorNo\":\"0\"}", result);
		// The server read the trimmed idno from the form: no application for it yet.
		assertTrue(upload.body, upload.body.contains("无此客户的开户申请"));

		// A status other than 200 is no upload.
		Result missing = new Result();
		// The callback receives the status 404, and the returned JSON carries the same code as
		// errorNo.
		assertEquals("{\"errorInfo\":\"文件上传失败!\",\"errorNo\":\"404\"}", new HttpRequest().uploadTo(rule.server.url() + "/nothing", args, missing));
		assertEquals(404, missing.error);

		// A value neither text nor file ends in -119, as JSON that parses, and the callback's exception.
		args.addParameter("size", Integer.valueOf(3));
		Result bad = new Result();
		String failed = new HttpRequest().uploadTo(rule.server.url() + "/servlet/video/upload", args, bad);
		JsonObject json = new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(failed, JsonObject.class);
		assertEquals("-119", json.get("errorNo").getAsString());
		assertTrue(failed, json.get("errorInfo").getAsString().contains("ClassCastException"));
		assertNull(bad.body);
		assertEquals(-1, bad.error);
	}

	private static String uploadToast(String server) {
		System.setProperty("zxjt.server", server);
		ShadowToast.reset();
		// The handler is run with an empty Parameter; the toast shows how it reports each failure.
		new UploadVideoRequest(new Parameter()).handler(new MessageAction(RuntimeEnvironment.getApplication()));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void uploadRequestReportsEveryFailure() throws Exception {
		// A 200 whose body is not the upload's JSON, and no server at all: both end in state 5.
		servletBody = "<html>busy</html>";
		// A 200 with an HTML body and a refused connection both end in the same timeout toast.
		assertEquals("服务器连接超时", uploadToast("http://127.0.0.1:" + other.getAddress().getPort()));
		assertEquals("服务器连接超时", uploadToast(deadServer()));
	}

	@Test
	public void bitmapFromUrl() throws Exception {
		String base = "http://127.0.0.1:" + other.getAddress().getPort();
		Bitmap bitmap = new HttpRequest().getBitmapFromUrl(base + "/img.png");
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		// A 404 gives no bitmap; the method returns null rather than throwing.
		assertNull(new HttpRequest().getBitmapFromUrl(rule.server.url() + "/nothing.png"));
	}
}
