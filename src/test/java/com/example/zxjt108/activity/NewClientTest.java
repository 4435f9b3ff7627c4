/*
 * Covers the new-client department choice in ChooseDepartmentActivity and the login form of
 * TellGetActivity against the Backend rule's server. Location is set up at the Android level so
 * the application's location client can fill in the province. This takes a granted permission, a
 * last-known GPS location, and a Geocoder inside LocationClient that is reached by reflection. The
 * login tests fill the three fields through fill, read SMS codes back through smsCode, and follow
 * the screen that starts; it depends on newUser, the stored department and the client's status.
 * queued counts pending requests so a test can show that a focus change sent nothing.
 */
package com.example.zxjt108.activity;

import static com.example.zxjt108.Backend.ID;
import static com.example.zxjt108.Backend.PHONE;
import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.zxjt108.Backend;
import com.example.zxjt108.R;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** New client: department (located province, lists, pick, next) and the login check of TellGetActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewClientTest {
	/**
	 * A fresh backend for each test; zxjt.server is the system property that points the app at its
	 * server URL.
	 */
	@Rule
	public final Backend backend = new Backend();

	/**
	 * Returns null while no dialog is open, so await can poll it until the list appears.
	 */
	static ListView dialogList(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : (ListView) d.findViewById(id);
	}

	@Test
	public void departmentLocatedListedPickedAndStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a position and its address, found by the location client of LocationApplication
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.26);
		here.setLongitude(120.13);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		// geocoder is a private field of LocationClient. Reflection reaches the instance the
		// application holds, so its shadow can be given the address.
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		shadowOf((Geocoder) geocoder.get(((LocationApplication) app).mLocationClient)).setFromLocation(List.of(address));
		final ChooseDepartmentActivity a = Robolectric.buildActivity(ChooseDepartmentActivity.class).setup().get();
		final TextView province = a.findViewById(R.id.province), business = a.findViewById(R.id.business);
		// The province is shown without its suffix: the address gives 浙江省 and the text waited for
		// is 浙江.
		await(() -> "浙江".equals(province.getText().toString()));

		a.findViewById(R.id.next).performClick();
		// A located province alone is not enough; next still asks for both a province and a
		// department.
		assertEquals("请先选择开户省和营业部", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.re_kaihusheng).performClick();
		await(() -> dialogList(R.id.listView1) != null && dialogList(R.id.listView1).getAdapter() != null);
		ListView provinces = dialogList(R.id.listView1);
		// Searches for the first row starting with 浙江, so the test does not depend on where the
		// province sits in the list.
		int zj = 0;
		while (!provinces.getAdapter().getItem(zj).toString().startsWith("浙江")) {
			zj++;
		}
		provinces.performItemClick(null, zj, zj);
		assertTrue(province.getText().toString().startsWith("浙江"));
		// Picking a province resets the department text to its prompt.
		assertEquals("请选择营业部", business.getText().toString());

		a.findViewById(R.id.yingyeli).performClick();
		await(() -> dialogList(R.id.list_seledu_dialog) != null);
		ListView departs = dialogList(R.id.list_seledu_dialog);
		// The row view comes from the adapter so that its tag and text can be read; the same view
		// is passed to performItemClick.
		View row = departs.getAdapter().getView(0, null, departs);
		departs.performItemClick(row, 0, 0);
		String orgId = ((TextView) row.findViewById(R.id.txt_dialog_listitem)).getTag().toString();
		assertEquals(((TextView) row.findViewById(R.id.txt_dialog_listitem)).getText(), business.getText());

		a.findViewById(R.id.next).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(TellGetActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("newUser"));
		// next stores the org id taken from the picked row's tag.
		assertEquals(orgId, SharedUtil.getUserOrderId(app));

		// another province: its department must be picked again
		a.findViewById(R.id.re_kaihusheng).performClick();
		await(() -> dialogList(R.id.listView1) != null && dialogList(R.id.listView1).getAdapter() != null);
		// The row after zj, wrapping to 0 past the end: with 31 rows and zj = 30, other is 0. Any
		// different province clears the chosen department.
		int other = (zj + 1) % provinces.getCount();
		dialogList(R.id.listView1).performItemClick(null, other, other);
		a.findViewById(R.id.next).performClick();
		// Nothing starts, because the province change cleared the department.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Builds the login screen with the newUser extra: "1" for a new client, "2" for a returning
	 * one.
	 */
	static TellGetActivity login(String newUser) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TellGetActivity.class).putExtra("newUser", newUser);
		return Robolectric.buildActivity(TellGetActivity.class, i).setup().get();
	}

	@Test
	public void loginOpensWithoutExtras() {
		// as bank binding opens it when the session has ended (answer 104)
		TellGetActivity t = Robolectric.buildActivity(TellGetActivity.class).setup().get();
		// A missing newUser extra must not finish the screen as it is created.
		assertFalse(t.isFinishing());
	}

	/**
	 * Fields in screen order: ID number, phone, SMS code.
	 */
	static void fill(TellGetActivity t, String id, String phone, String code) {
		((EditText) t.findViewById(R.id.txt_tellget_identify)).setText(id);
		((EditText) t.findViewById(R.id.edit_identify)).setText(phone);
		((EditText) t.findViewById(R.id.et_code)).setText(code);
	}

	@Test
	public void loginRefusesBadInputAndAsksBeforeLeaving() {
		TellGetActivity t = login("1");
		View getCode = t.findViewById(R.id.btn_getCode);
		// The phone is valid in the first two cases, so each toast concerns only the ID; the
		// second case drops the last digit, giving 17 characters.
		fill(t, "110105199003071230", PHONE, "");
		getCode.performClick();
		assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		fill(t, ID.substring(0, 17), PHONE, "");
		getCode.performClick();
		assertEquals("身份证号码不合法", ShadowToast.getTextOfLatestToast());
		fill(t, ID, "12345678901", "");
		getCode.performClick();
		assertEquals(t.getString(R.string.msg_phone_is_11_number), ShadowToast.getTextOfLatestToast());
		// After any refusal the code button stays enabled and no code reaches the server.
		assertTrue(getCode.isEnabled());
		assertNull(backend.server.smsCode("12345678901"));

		// under 18 by the birth date: the server's answer is shown and the start screen opens
		String minor = "110105201601011236";
		fill(t, minor, PHONE, "");
		getCode.performClick();
		// The code request is asynchronous; the server's record of a sent code is the sign that it
		// arrived.
		await(() -> backend.server.smsCode(PHONE) != null);
		fill(t, minor, PHONE, backend.server.smsCode(PHONE));
		t.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> shadowOf(t).peekNextStartedActivity() != null);
		assertEquals(OpenCountActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		// The toast is passed as the failure message so that a mismatch shows the text actually
		// shown.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("18"));

		// Hardware back asks before leaving, as the home button does below.
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		SharedUtil.setCookie(t, "JSESSIONID=1");
		t.findViewById(R.id.btn_home).performClick();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming empties the stored cookie.
		assertEquals("", SharedUtil.getCookie(t));
		assertEquals("com.example.zxjt108.activity.ACTION_START", shadowOf(t).getNextStartedActivity().getAction());
	}

	@Test
	public void codeCountdownLoginRoutingAndIdHistory() throws Exception {
		// A department is stored up front, as the department screen leaves it for a new client.
		SharedUtil.setUserOrderId(RuntimeEnvironment.getApplication(), "3301");
		final TellGetActivity t = login("1");
		final Button getCode = t.findViewById(R.id.btn_getCode);
		fill(t, ID, PHONE, "");
		getCode.performClick();
		// The countdown starts at 180 and disables the button at once, before any answer arrives.
		assertEquals("等待180秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// Wait for the session cookie and the code before moving the clock, so the countdown
		// checks do not race the request.
		await(() -> SharedUtil.getCookie(t) != null && backend.server.smsCode(PHONE) != null);
		// One second on the main looper ticks the label to 179; another 179 seconds bring it to
		// zero and re-enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("等待179秒", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		String code = backend.server.smsCode(PHONE);
		// A code certain to differ from the real one: 1111 when the real one is 0000, otherwise
		// 0000.
		fill(t, ID, PHONE, code.equals("0000") ? "1111" : "0000");
		t.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(t, ID, PHONE, code);
		t.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> shadowOf(t).peekNextStartedActivity() != null);
		// a new client's status is "10": the ID photos come next
		assertEquals(UploadIdnoActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		// A successful login finishes the screen and stores the ID number, which feeds the history
		// checked further down.
		assertTrue(t.isFinishing());
		assertEquals(ID, SharedUtil.getUserIdNo(t));

		// the ID photos are stored (the next screen's work), so the stored status becomes "100"
		Backend.photo(SharedUtil.getCookie(t), "1", Backend.PNG);
		Backend.photo(SharedUtil.getCookie(t), "2", Backend.PNG);

		// a returning client is offered the ID numbers of earlier logins, and the lookup fills the phone
		final TellGetActivity again = login("2");
		final AutoCompleteTextView id = again.findViewById(R.id.txt_tellget_identify);
		ListAdapter history = id.getAdapter();
		// The history adapter offers the ID that the first login stored.
		assertEquals(ID, history.getItem(0));
		id.setText(ID);
		// Losing focus triggers the phone lookup; the listener is called directly.
		id.getOnFocusChangeListener().onFocusChange(id, false);
		final EditText phone = again.findViewById(R.id.edit_identify);
		await(() -> PHONE.equals(phone.getText().toString()));
		again.findViewById(R.id.btn_getCode).performClick();
		// Wait for a code different from the first login's, so a stale code is not entered.
		await(() -> backend.server.smsCode(PHONE) != null && !backend.server.smsCode(PHONE).equals(code));
		((EditText) again.findViewById(R.id.et_code)).setText(backend.server.smsCode(PHONE));
		again.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> shadowOf(again).peekNextStartedActivity() != null);
		// With both photos stored, the returning client skips the photo step and goes to basic
		// info.
		assertEquals(SelEducationActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressWithoutProvinceOrCityStopsLocation() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ChooseDepartmentActivity a = Robolectric.buildActivity(ChooseDepartmentActivity.class).setup().get();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Creating the screen registered a location listener; an address with no province or city
		// must remove it.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		((LocationApplication) app).mMyLocationListener.onReceiveLocation(new BDLocation("香港特别行政区中西区"));
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		// The province keeps its prompt text.
		assertEquals("请选择开户省", ((TextView) a.findViewById(R.id.province)).getText().toString());
	}

	@Test
	public void departmentLookupNetworkErrorClosesTheProgressDialog() throws Exception {
		// Points the app at a closed server so the department lookup fails on the network.
		System.setProperty("zxjt.server", Backend.closedServer());
		ChooseDepartmentActivity a = Robolectric.buildActivity(ChooseDepartmentActivity.class).setup().get();
		((TextView) a.findViewById(R.id.province)).setText("浙江");
		a.findViewById(R.id.yingyeli).performClick();
		// The lookup shows a progress dialog, which must close when the error arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	/**
	 * Counts queued requests by visiting each one with a filter that cancels none; the one-element
	 * array lets the lambda count.
	 */
	static int queued() {
		int[] n = { 0 };
		RequestManager.getRequestQueue().cancelAll(r -> {
			n[0]++;
			return false;
		});
		return n[0];
	}

	@Test
	public void blankIdIsNotLookedUp() {
		SharedUtil.setUserOrderId(RuntimeEnvironment.getApplication(), "3301");
		// A stored history holding the ID gives the returning-client screen an entry, while the
		// field itself stays blank.
		RuntimeEnvironment.getApplication().getSharedPreferences("network_url", 0).edit().putString("history", ID + ", ").commit();
		for (String newUser : new String[] { "1", "2" }) {
			TellGetActivity t = login(newUser);
			View id = t.findViewById(R.id.txt_tellget_identify);
			int before = queued();
			// A blank field losing focus must leave the queue size unchanged for both newUser
			// values; the assertion message names the failing one.
			id.getOnFocusChangeListener().onFocusChange(id, false);
			assertEquals(newUser, before, queued());
		}
	}

	@Test
	public void emptyStatusAnswerEndsTheLogin() throws Exception {
		// login and department saved; the status lookup answers with an empty body
		backend.canned(path -> path.contains("getCurrentStatus") ? ""
				: "{\"ClientLoginBean\":{\"resultCode\":\"200\"},\"ResultMessage\":{\"resultCode\":\"200\"}}");
		SharedUtil.setUserOrderId(RuntimeEnvironment.getApplication(), "3301");
		TellGetActivity t = login("1");
		// Any code will do here, because the canned answers return resultCode 200 whatever is
		// sent.
		fill(t, ID, PHONE, "1234");
		t.findViewById(R.id.btn_seledu_next).performClick();
		// The empty status body ends the login by finishing the screen, with its progress dialog
		// closed.
		await(t::isFinishing);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
