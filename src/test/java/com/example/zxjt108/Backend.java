package com.example.zxjt108;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.thinkive.testOffline.video.requests.HttpRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.info.savaClientImageInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;
import com.thinkive.adf.core.Parameter;
import com.thinkive.adf.invocation.http.ResponseCallBack;
import com.thinkive.adf.tools.ConfigStore;

import cn.passguard.PassGuardEdit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import backend.BackendServer;

/**
 * Test support, as a rule: the backend stand-in on a free port with the app pointed at it for one
 * test; the main-looper wait; a client brought to a step through the app's own requests.
 */
public class Backend extends ExternalResource {
	public static final String ID = "110105199003071239", PHONE = "13800138000", NAME = "张三";
	public static final String KEY = "abcdefghijklmnopqrstuvwxyz123456", PASSWORD = "147258";
	public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	public static final byte[] VIDEO = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
	public BackendServer server;
	private HttpServer canned;

	@Override
	protected void before() {
		server = BackendServer.start(0);
		System.setProperty("zxjt.server", server.url());
	}

	@Override
	protected void after() {
		server.stop();
		if (canned != null) {
			canned.stop(0);
		}
		System.clearProperty("zxjt.server");
		System.clearProperty("zxjt.videoType");
	}

	/** Idles the main looper until done holds (at most 15 s). */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The address of a port that was free a moment ago: requests to it fail with a network error. */
	public static String closedServer() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** Points the app at a server on this machine that answers each path with the body given for it (empty: none). */
	public void canned(Function<String, String> bodyOf) throws IOException {
		canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		canned.createContext("/", ex -> {
			byte[] b = bodyOf.apply(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		canned.start();
		System.setProperty("zxjt.server", "http://127.0.0.1:" + canned.getAddress().getPort());
	}

	public interface Call<T> {
		void send(Response.Listener<T> listener, Response.ErrorListener errorListener) throws Exception;
	}

	/** Sends one RequestFunc call and waits for its bean; an error answer fails. */
	public static <T> T answer(Call<T> call) throws Exception {
		RequestManager.init(RuntimeEnvironment.getApplication());
		AtomicReference<T> bean = new AtomicReference<T>();
		AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
		call.send(bean::set, error::set);
		await(() -> bean.get() != null || error.get() != null);
		assertNull(error.get());
		return bean.get();
	}

	/** What the password-guard box gives for a typed password, with the app's cipher key. */
	public static String guard(String password) {
		PassGuardEdit edit = new PassGuardEdit(RuntimeEnvironment.getApplication());
		edit.setCipherKey(KEY);
		edit.setText(password);
		return edit.getOutput1();
	}

	/** SMS code, login and department 1101; cookie, ID number and phone stored as TellGetActivity stores them. */
	public String login() throws Exception {
		String cookie = answer((Call<SendSmsBean>) (l, e) -> RequestFunc.sendPhoneNO(ID, PHONE, l, e)).getSendSmsBean().getCookie();
		assertEquals("200", answer((Call<ClientLoginBean>) (l, e) -> RequestFunc.clientLogin(cookie, ID, PHONE, "00",
				server.smsCode(PHONE), l, e)).getClientLoginBean().getResultCode());
		assertEquals("200", answer((Call<SetOrgid>) (l, e) -> RequestFunc.setOrgId(cookie, ID, "1101", l, e)).setOrgIdBean().getResultCode());
		Context app = RuntimeEnvironment.getApplication();
		SharedUtil.setCookie(app, cookie);
		SharedUtil.setUserIdNo(app, ID);
		SharedUtil.setUserPhone(app, PHONE);
		return cookie;
	}

	public static void photo(String cookie, String type, String base64) throws Exception {
		String json = new Gson().toJson(Map.of("idno", ID, "photoType", type, "photo", base64));
		assertEquals("200", answer((Call<savaClientImageInfo>) (l, e) -> RequestFunc.saveClientImageN(cookie, json, l, e))
				.getclientInfo().getResultCode());
	}

	/** Basic info as SelEducationActivity saves it, trading password PASSWORD. */
	public static void basicInfo(String cookie) throws Exception {
		String json = new Gson().toJson(Map.of("idno", ID, "custname", NAME, "edu", "3", "profession", "2",
				"native_place", "北京市朝阳区", "passwordSrandNum", KEY, "trd_password", guard(PASSWORD)));
		assertEquals("200", answer((Call<ResultMessageInfo>) (l, e) -> RequestFunc.saveBasicInfoN(cookie, json, l, e))
				.geResultMesInfoBean().getResultCode());
	}

	/** The video through the offline video module's own upload (multipart, Base64 text); returns the answer. */
	public static String video(byte[] file) {
		Parameter p = new Parameter();
		p.addParameter("file", Base64.getEncoder().encodeToString(file));
		p.addParameter("fileName", "openAccount.mp4");
		p.addParameter("idno", ID);
		String[] answer = new String[1];
		new HttpRequest().uploadTo(ConfigStore.getConfigValue("system", "VIDEO_SERVER_URL"), p, new ResponseCallBack() {
			public void handler(Object... args) {
				answer[0] = new String((byte[]) args[0]);
			}

			public boolean exception(int type, Object[] args) {
				return false;
			}
		});
		return answer[0];
	}

	public static void tradingPassword(String cookie) throws Exception {
		assertEquals("200", answer((Call<BindCardResult>) (l, e) -> RequestFunc.SaveBusinessPwd(cookie, KEY, guard(PASSWORD), l, e))
				.geResultMesInfoBean().getResultCode());
	}

	/** Login, ID photos (front an image or not), basic info, the video (or none), and with agreed the agreement step's password. */
	public String open(boolean goodFront, byte[] video, boolean agreed) throws Exception {
		String cookie = login();
		photo(cookie, "1", goodFront ? PNG : "AAAA");
		photo(cookie, "2", PNG);
		basicInfo(cookie);
		if (video != null) {
			assertTrue(video(video).contains("200"));
		}
		if (agreed) {
			tradingPassword(cookie);
		}
		return cookie;
	}
}
