package com.example.zxjt108.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.example.zxjt108.info.ClientLoginBean;
import com.example.zxjt108.info.ResultMessageInfo;
import com.example.zxjt108.info.SendSmsBean;
import com.example.zxjt108.info.SetOrgid;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.passguard.PassGuardEdit;

/**
 * Test set-up for the screens after login: a client of the backend stand-in brought to a step
 * through the app's own requests, and stored as TellGetActivity stores it.
 */
public final class OpeningClient {
	public static final String IDNO = "11010519491231002X";
	public static final String PHONE = "13800138000";
	public static final String NAME = "张三";

	private OpeningClient() {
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

	private static <T> T answer(AtomicReference<T> ref) {
		await(() -> ref.get() != null);
		return ref.get();
	}

	/** SMS code, login and department (orgid 1101); cookie, ID number and phone stored. */
	public static String login(BackendServer server) {
		Context app = RuntimeEnvironment.getApplication();
		RequestManager.init(app);
		AtomicReference<SendSmsBean> sms = new AtomicReference<SendSmsBean>();
		RequestFunc.sendPhoneNO(IDNO, PHONE, sms::set, null);
		String cookie = answer(sms).getSendSmsBean().getCookie();
		AtomicReference<ClientLoginBean> login = new AtomicReference<ClientLoginBean>();
		RequestFunc.clientLogin(cookie, IDNO, PHONE, "00", server.smsCode(PHONE), login::set, null);
		assertTrue("200".equals(answer(login).getClientLoginBean().getResultCode()));
		AtomicReference<SetOrgid> org = new AtomicReference<SetOrgid>();
		RequestFunc.setOrgId(cookie, IDNO, "1101", org::set, null);
		answer(org);
		SharedUtil.setCookie(app, cookie);
		SharedUtil.setUserIdNo(app, IDNO);
		SharedUtil.setUserPhone(app, PHONE);
		return cookie;
	}

	/** Basic info saved as SelEducationActivity saves it, trading password 123456. */
	public static void saveBasicInfo(String cookie) {
		PassGuardEdit pwd = new PassGuardEdit(RuntimeEnvironment.getApplication());
		pwd.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		pwd.setText("123456");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("idno", IDNO);
		params.put("custname", NAME);
		params.put("edu", "3");
		params.put("profession", "2");
		params.put("native_place", "北京市朝阳区");
		params.put("passwordSrandNum", "abcdefghijklmnopqrstuvwxyz123456");
		params.put("trd_password", pwd.getOutput1());
		AtomicReference<ResultMessageInfo> saved = new AtomicReference<ResultMessageInfo>();
		RequestFunc.saveBasicInfoN(cookie, new Gson().toJson(params), saved::set, null);
		assertTrue("200".equals(answer(saved).geResultMesInfoBean().getResultCode()));
	}
}
