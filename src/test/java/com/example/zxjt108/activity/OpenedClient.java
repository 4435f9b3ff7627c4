package com.example.zxjt108.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.zxjt108.util.SharedUtil;

import com.google.gson.JsonParser;

import cn.passguard.PassGuardEdit;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;

/** Test support: brings a client of the backend stand-in to an audit state, as earlier screens would. */
final class OpenedClient {
	static final String ID = "110105199003071239", PHONE = "13800138000", KEY = "abcdefghijklmnopqrstuvwxyz123456";
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	private OpenedClient() {
	}


	static String guard(String password) {
		PassGuardEdit edit = new PassGuardEdit(RuntimeEnvironment.getApplication());
		edit.setCipherKey(KEY);
		edit.setText(password);
		return edit.getOutput1();
	}

	/**
	 * Logs in, then: ID photos (front an image or not), basic info 张三 at 1101, the video (bytes
	 * given, or none), and with agreed the trading password of the agreement step. Stores ID
	 * number and cookie as the login screen does; returns the cookie.
	 */
	static String open(BackendServer s, boolean goodFront, byte[] video, boolean agreed) throws Exception {
		String sms = call(s, "sendSms/sendPhoneNo", null, "idno", ID, "phone_number", PHONE);
		String cookie = JsonParser.parseString(sms).getAsJsonObject().getAsJsonObject("SendSmsBean").get("Cookie").getAsString();
		assertTrue(call(s, "login/clientLogin", cookie, "idno", ID, "phone_number", PHONE, "idType", "00", "checkCode",
				s.smsCode(PHONE)).contains("200"));
		call(s, "login/setOrgid", cookie, "idno", ID, "orgid", "1101");
		call(s, "image/saveClientImageN", cookie, "content", "{\"idno\":\"" + ID + "\",\"photoType\":\"1\",\"photo\":\""
				+ (goodFront ? PNG : "AAAA") + "\"}");
		call(s, "image/saveClientImageN", cookie, "content", "{\"idno\":\"" + ID + "\",\"photoType\":\"2\",\"photo\":\"" + PNG + "\"}");
		call(s, "basicInfo/saveBasicInfoNEW", cookie, "content", "{\"idno\":\"" + ID + "\",\"custname\":\"张三\",\"edu\":\"3\","
				+ "\"profession\":\"2\",\"passwordSrandNum\":\"" + KEY + "\",\"trd_password\":\"" + guard("147258") + "\"}");
		if (video != null) {
			post(s.url() + "/servlet/video/upload", "idno=" + ID + "&fileName=v.mp4&file="
					+ URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(video), "UTF-8"));
		}
		if (agreed) {
			call(s, "basicInfo/saveTrdpassword", cookie, "passwordSrandNum", KEY, "trd_password", guard("147258"));
		}
		Context app = RuntimeEnvironment.getApplication();
		SharedUtil.setUserIdNo(app, ID);
		SharedUtil.setCookie(app, cookie);
		return cookie;
	}

	private static String call(BackendServer s, String path, String cookie, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection h = (HttpURLConnection) new URL(s.url() + "/website/rest/" + path + ".json?" + q).openConnection();
		if (cookie != null) {
			h.setRequestProperty("Cookie", cookie);
		}
		return new String(h.getInputStream().readAllBytes(), "UTF-8");
	}

	private static void post(String url, String form) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL(url).openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = h.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		assertTrue(new String(h.getInputStream().readAllBytes(), "UTF-8").contains("200"));
	}
}
