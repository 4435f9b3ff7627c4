/*
 * Drives the audit-status screen and the three review-result screens under Robolectric, with the
 * Backend rule supplying the server's answers. refresh builds a fresh VideoPassActivity, taps its
 * refresh button and polls until either a screen starts or a toast appears. Because of this,
 * whatever backend.open or canned set just before the call decides the route. The exit test loops
 * over four screens and checks that only the positive button clears the stored cookie. The other
 * tests check the fixed routes of the pass and fail screens, and the extras that the failed-video
 * screen passes to the video screens.
 */
package com.example.zxjt108.activity;

import static com.example.zxjt108.Backend.VIDEO;
import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.Backend;
import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Audit status (VideoPassActivity) and the review results, for a returning client. */
@RunWith(RobolectricTestRunner.class)
public class AuditScreensTest {
	/**
	 * A new Backend for each test, as a JUnit rule; open, canned and server all act on this
	 * instance.
	 */
	@Rule
	public final Backend backend = new Backend();

	/** Refreshes the audit status; returns the screen started, or null when none. */
	private static String refresh() throws Exception {
		VideoPassActivity pass = Robolectric.buildActivity(VideoPassActivity.class).setup().get();
		// Reset before the tap so the wait below can end on this refresh's toast rather than on
		// one left by an earlier call in the same test.
		ShadowToast.reset();
		pass.findViewById(R.id.btn_video_pass_closevideo).performClick();
		// The status request is asynchronous. peekNextStartedActivity leaves the intent queued, so
		// getNextStartedActivity can still take it on the next line.
		await(() -> shadowOf(pass).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
		Intent next = shadowOf(pass).getNextStartedActivity();
		// Null means only a toast was shown, as in the audited-without-agreement case and the
		// stopped-server case.
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void refreshRoutesByTheAuditStatus() throws Exception {
		// Each open call replaces the client state the next refresh reads, so the six routing
		// cases run one after another inside one test.
		backend.open(true, VIDEO, false); // audited, agreement next: stays
		assertEquals(null, refresh());
		assertEquals("状态已刷新", ShadowToast.getTextOfLatestToast());
		backend.open(true, VIDEO, true);
		assertEquals(ThridBankBindActivity.class.getName(), refresh());
		backend.open(false, VIDEO, false); // front photo no image
		assertEquals(UploadIdnoActivity.class.getName(), refresh());
		backend.open(true, new byte[0], false); // empty video
		assertEquals(CheckNotVideoPassActivity.class.getName(), refresh());
		// With the server stopped the request fails, and the screen reports this with a network
		// toast instead of starting a screen.
		backend.server.stop();
		assertEquals(null, refresh());
		assertEquals("请检查您的网络", ShadowToast.getTextOfLatestToast());
		// canned then answers every path with this body; resultCode 104 sends the client back to
		// the account-opening start screen.
		backend.canned(path -> "{\"AuditInfoBean\":{\"resultCode\":\"104\"}}"); // the session has ended
		assertEquals(OpenCountActivity.class.getName(), refresh());
	}

	@Test
	public void exitDialogsClearTheCookieAndStartHome() {
		for (Class<? extends HomeActivity> c : java.util.Arrays.asList(VideoPassActivity.class, CheckPassActivity.class,
				CheckNotPassActivity.class, CheckNotVideoPassActivity.class)) {
			// Set again on each pass, because the previous pass's positive click cleared the
			// cookie.
			SharedUtil.setCookie(RuntimeEnvironment.getApplication(), "JSESSIONID=1");
			HomeActivity screen = Robolectric.buildActivity(c).setup().get();
			screen.findViewById(R.id.btn_back).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Negative button first: the cookie must survive a cancelled exit.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Idle the main looper so that work posted by the dialog click runs before the cookie
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("JSESSIONID=1", SharedUtil.getCookie(screen));
			screen.findViewById(R.id.btn_back).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("", SharedUtil.getCookie(screen));
			// A confirmed exit empties the cookie and starts home through a custom action rather
			// than a class name.
			assertEquals("com.example.zxjt108.activity.ACTION_START", shadowOf(screen).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void passedGoesToBankBindingAndFailedToPhotos() {
		// Neither result screen needs the backend: each route is fixed, and the screen finishes
		// after starting the next one.
		CheckPassActivity pass = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
		pass.findViewById(R.id.btn_video_pass_closevideo).performClick();
		assertEquals(ThridBankBindActivity.class.getName(), next(pass));
		assertTrue(pass.isFinishing());
		CheckNotPassActivity notPass = Robolectric.buildActivity(CheckNotPassActivity.class).setup().get();
		// The failed-review screen hides both video buttons, leaving only the route back to the ID
		// photos.
		assertEquals(View.GONE, notPass.findViewById(R.id.btn_video_pass_dan).getVisibility());
		assertEquals(View.GONE, notPass.findViewById(R.id.btn_video_pass_shuang).getVisibility());
		notPass.findViewById(R.id.btn_video_pass_closevideo).performClick();
		assertEquals(UploadIdnoActivity.class.getName(), next(notPass));
		assertTrue(notPass.isFinishing());
	}

	@Test
	public void failedVideoOffersSingleOrTwoPersonVideo() throws Exception {
		// The returned cookie is compared later with the jsessionid extra handed to the video
		// screen.
		String cookie = backend.open(true, new byte[0], false);
		CheckNotVideoPassActivity screen = Robolectric.buildActivity(CheckNotVideoPassActivity.class).setup().get();
		// Here the roles swap: the close button is hidden and the two video buttons are offered.
		assertEquals(View.GONE, screen.findViewById(R.id.btn_video_pass_closevideo).getVisibility());
		shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Taps repeat until a screen starts, because an early tap starts nothing; after that,
		// single taps below start their screen at once.
		await(() -> {
			screen.findViewById(R.id.btn_video_pass_dan).performClick();
			return shadowOf(screen).getNextStartedActivity() != null; // both answers are in
		});
		// Without the camera feature, the single-person button shows a toast and starts nothing.
		shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		screen.findViewById(R.id.btn_video_pass_dan).performClick();
		assertEquals("您的手机没有摄像头！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		shadowOf(screen.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		screen.findViewById(R.id.btn_video_pass_dan).performClick();
		Intent single = shadowOf(screen).getNextStartedActivity();
		assertEquals(OfflineVideoActivity.class.getName(), single.getComponent().getClassName());
		assertTrue(single.getStringExtra("text").contains("张三"));
		// Joined into one string so a single assertion checks cookie, name and ID number together.
		assertEquals(cookie + "/张三/" + Backend.ID, single.getStringExtra("jsessionid") + "/"
				+ single.getStringExtra("user_name") + "/" + single.getStringExtra("idno"));
		// Only the order of the two duration limits is checked, not their values.
		assertTrue(Integer.parseInt(single.getStringExtra("shortestTime")) < Integer.parseInt(single.getStringExtra("longestTime")));

		screen.findViewById(R.id.btn_video_pass_shuang).performClick();
		Intent two = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoInfoShuangActivity.class.getName(), two.getComponent().getClassName());
		assertEquals("张三/1101/北京建国门营业部", two.getStringExtra("customer") + "/" + two.getStringExtra("orgid") + "/"
				+ two.getStringExtra("nameying"));
		// Starting either video leaves this screen open.
		assertFalse(screen.isFinishing());
	}
}
