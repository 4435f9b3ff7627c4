/*
 * Exercises the screens reached before login: the home drawer, the about page, the account-opening
 * start, the notice and the success screen. Each is built with Robolectric and driven by clicks.
 * No Backend rule is used, so every assertion rests on local results: toasts, started intents,
 * dialogs and finishing state. next pops the most recent started intent, so each call consumes the
 * intent of the click just before it.
 */
package com.example.zxjt108.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.example.zxjt108.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home, about, account-opening start, notice and success screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Runs everything queued on the main looper, such as callbacks posted by clicks.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeDrawerTilesUpdateExitAndAccounts() {
		MainFirstActivity home = Robolectric.buildActivity(MainFirstActivity.class).setup().get();
		DrawerLayout drawer = home.findViewById(R.id.drawerlayout);
		home.findViewById(R.id.btn_more).performClick();
		// Moves the clock two seconds so the drawer's open animation can run; computeScroll then
		// applies the final scroll position before the open check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		drawer.computeScroll();
		idle();
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

		home.findViewById(R.id.update).performClick();
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
		// These four tiles share one unfinished-feature toast. Resetting before each tap makes
		// every check read that tile's own toast.
		for (int id : new int[] { R.id.mobileApp, R.id.investment, R.id.activity, R.id.information }) {
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertEquals(home.getString(R.string.UnfinishedTip), ShadowToast.getTextOfLatestToast());
		}

		home.findViewById(R.id.aboutus).performClick();
		assertEquals(MainAboutActivity.class.getName(), next(home).getComponent().getClassName());
		home.findViewById(R.id.accounts).performClick();
		assertEquals(OpenCountActivity.class.getName(), next(home).getComponent().getClassName());

		home.findViewById(R.id.exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		// textView2 dismisses the custom exit dialog and keeps the home screen; textView3 further
		// down finishes it.
		exit.findViewById(R.id.textView2).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		home.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textView3).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aboutOpensWebsiteAndCallsAndCloses() {
		MainAboutActivity about = Robolectric.buildActivity(MainAboutActivity.class).setup().get();
		about.findViewById(R.id.web).performClick();
		Intent web = next(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Only the scheme prefix is checked, so both http and https pass.
		assertTrue(web.getData().getScheme().startsWith("http"));
		about.findViewById(R.id.phonenumber).performClick();
		Intent call = next(about);
		// The phone link uses ACTION_CALL, which dials directly, rather than ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		about.findViewById(R.id.close).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void openCountLeadsToNoticeOrToLoginAsReturningClient() {
		OpenCountActivity open = Robolectric.buildActivity(OpenCountActivity.class).setup().get();
		open.findViewById(R.id.new_user).performClick();
		assertEquals(OpenAccountNoticeActivity.class.getName(), next(open).getComponent().getClassName());
		open.findViewById(R.id.old_user).performClick();
		Intent login = next(open);
		assertEquals(TellGetActivity.class.getName(), login.getComponent().getClassName());
		// newUser "2" marks a returning client; the department screen passes "1" for a new one.
		assertEquals("2", login.getStringExtra("newUser"));
	}

	@Test
	public void noticeShowsBanksGoesOnAndBack() {
		OpenAccountNoticeActivity notice = Robolectric.buildActivity(OpenAccountNoticeActivity.class).setup().get();
		notice.findViewById(R.id.txt_openacc_bank).performClick();
		// The bank list is a dialog on this screen, not a new activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		notice.findViewById(R.id.btn_seledu_next).performClick();
		assertEquals(ChooseDepartmentActivity.class.getName(), next(notice).getComponent().getClassName());
		// Back starts the account-opening start screen explicitly and finishes this one.
		notice.findViewById(R.id.btn_back).performClick();
		assertEquals(OpenCountActivity.class.getName(), next(notice).getComponent().getClassName());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void successLeadsHome() {
		OpenSuccesssActivity done = Robolectric.buildActivity(OpenSuccesssActivity.class).setup().get();
		done.findViewById(R.id.btn_finish).performClick();
		// Home is reached through the same custom action that the exit dialogs use.
		assertEquals("com.example.zxjt108.activity.ACTION_START", next(done).getAction());
		assertTrue(done.isFinishing());
	}
}
