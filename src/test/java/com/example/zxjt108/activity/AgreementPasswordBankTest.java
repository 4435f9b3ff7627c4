/*
 * Walks three account-opening screens under Robolectric: the agreement pages, the trading-password
 * screen and the bank-binding screen, the last two against the local backend server. Backend.open
 * first brings the client to the needed step (login, ID photos, basic info, video and, if asked,
 * the trading password), so the server accepts each request. clickAndWait clears the toast record,
 * clicks, and idles the main looper until a toast appears or a screen starts, so local validation
 * messages and server answers are read the same way. next takes the most recent started intent to
 * check navigation.
 */
package com.example.zxjt108.activity;

import static com.example.zxjt108.Backend.VIDEO;
import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxjt108.Backend;
import com.example.zxjt108.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Agreement, trading password and bank binding, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPasswordBankTest {
	@Rule
	public final Backend backend = new Backend();

	/**
	 * getNextStartedActivity removes the intent it returns, so a later call sees only activities
	 * started after it, or null.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks and waits for a toast or a started screen; returns the toast text. */
	private static String clickAndWait(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// peekNextStartedActivity leaves the intent in place, so the test can still read it with
		// next afterwards.
		await(() -> ShadowToast.shownToastCount() > 0 || shadowOf(a).peekNextStartedActivity() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void agreementIsShownAndTheCheckBoxLeadsOn() {
		SignAgreementActivity sign = Robolectric.buildActivity(SignAgreementActivity.class).setup().get();
		assertEquals("file:///android_res/raw/app.txt", shadowOf((WebView) sign.findViewById(R.id.wv_sigrenment_tx)).getLastLoadedUrl());
		sign.findViewById(R.id.btn_seledu_next).performClick();
		// With the box unchecked, the next button starts nothing.
		assertNull(next(sign));
		((CheckBox) sign.findViewById(R.id.ckb_signagree)).setChecked(true);
		sign.findViewById(R.id.btn_seledu_next).performClick();
		assertEquals(SetBusinessPwd.class.getName(), next(sign).getComponent().getClassName());

		SignAgreemenContentActivity content = Robolectric.buildActivity(SignAgreemenContentActivity.class).setup().get();
		assertEquals("file:///android_res/raw/app.txt", shadowOf((WebView) content.findViewById(R.id.wv_sigrenment_tx)).getLastLoadedUrl());
		content.findViewById(R.id.btn_back).performClick();
		// The content page's back button only finishes it.
		assertTrue(content.isFinishing());
	}

	@Test
	public void tradingPasswordIsCheckedAndSaved() throws Exception {
		// The video is uploaded but the trading password is not yet saved, which is the step this
		// screen handles.
		backend.open(true, VIDEO, false);
		SetBusinessPwd pwd = Robolectric.buildActivity(SetBusinessPwd.class).setup().get();
		EditText first = pwd.findViewById(R.id.pge_newPwd), second = pwd.findViewById(R.id.pge_surepwd);
		// Both fields are empty here; the next step shows that a confirmation alone still gets the
		// same message.
		assertEquals("密码不能为空", clickAndWait(pwd, R.id.btn_next));
		second.setText("147258"); // the confirmation alone
		assertEquals("密码不能为空", clickAndWait(pwd, R.id.btn_next));
		first.setText("147259");
		assertEquals("密码不一致", clickAndWait(pwd, R.id.btn_next));
		first.setText("14725");
		second.setText("14725");
		// The two entries match locally, so the five-digit password reaches the server, which
		// rejects it.
		assertEquals("交易密码须为6位数字", clickAndWait(pwd, R.id.btn_next)); // the server's answer
		first.setText("147258");
		second.setText("147258");
		clickAndWait(pwd, R.id.btn_next);
		// A first toast may come before the save answer, so the test waits for the success text
		// itself.
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(VideoPassActivity.class.getName(), next(pwd).getComponent().getClassName());
	}

	@Test
	public void bankListsPasswordsAndBinding() throws Exception {
		// agreed=true also saves the trading password, so the client is ready for bank binding.
		backend.open(true, VIDEO, true); // audit passed, agreement signed
		ThridBankBindActivity bind = Robolectric.buildActivity(ThridBankBindActivity.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		// The bank list loads asynchronously and the dialog only opens once it is in, so the click
		// is repeated until a new dialog replaces the one captured before.
		await(() -> {
			bind.findViewById(R.id.txt_openacc_bank).performClick(); // no dialog until the list is in
			return ShadowDialog.getLatestDialog() != before;
		});
		Dialog groups = ShadowDialog.getLatestDialog();
		assertEquals("3家支持一步式签约的银行 / 2家支持两步式签约的银行", ((TextView) groups.findViewById(R.id.textView4)).getText() + " / "
				+ ((TextView) groups.findViewById(R.id.textView2)).getText());
		groups.dismiss();

		TextView bank = bind.findViewById(R.id.btn_bank_bind);
		View pass = bind.findViewById(R.id.passguardedit2), noPass = bind.findViewById(R.id.btn_pwd);
		assertEquals("请选择银行并填写银行卡号", clickAndWait(bind, R.id.btn_next));
		// Picking a bank switches between a plain button and the password box, and sets the box's
		// hint to the kind of password that bank needs.
		pick(bind, 1); // 建设银行: no password
		assertEquals("建设银行 " + View.VISIBLE + " " + View.GONE, bank.getText() + " " + noPass.getVisibility() + " " + pass.getVisibility());
		pick(bind, 2); // 农业银行: phone-bank password
		assertEquals("请输入电话银行密码", ((TextView) pass).getHint().toString());
		pick(bind, 3); // 招商银行: card password
		assertEquals("招商银行 " + View.GONE + " " + View.VISIBLE + " 请输入银行卡密码", bank.getText() + " "
				+ noPass.getVisibility() + " " + pass.getVisibility() + " " + ((TextView) pass).getHint());

		((EditText) bind.findViewById(R.id.et_bankCard)).setText("6225880000000002");
		((EditText) pass).setText("123456");
		// The card number passes the local checks, and the server rejects it for this bank.
		assertEquals("招商银行卡号有误", clickAndWait(bind, R.id.btn_next)); // the server's answer
		((EditText) bind.findViewById(R.id.et_bankCard)).setText("6225880000000001");
		// Requests to the closed port fail with a network error, which shows a toast and dismisses
		// the progress dialog.
		System.setProperty("zxjt.server", Backend.closedServer()); // a network error closes the progress dialog
		assertEquals("请检查您的网络", clickAndWait(bind, R.id.btn_next));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the real server restored, the corrected card binds, OpenSuccesssActivity starts and
		// the screen finishes.
		System.setProperty("zxjt.server", backend.server.url());
		clickAndWait(bind, R.id.btn_next);
		assertEquals(OpenSuccesssActivity.class.getName(), next(bind).getComponent().getClassName());
		assertTrue(bind.isFinishing());

		// The finish button found on the same screen starts OpenCountActivity.
		bind.findViewById(R.id.btn_finish).performClick();
		assertEquals(OpenCountActivity.class.getName(), next(bind).getComponent().getClassName());
	}

	/** Opens the bank list and picks a row. */
	private static void pick(ThridBankBindActivity bind, int position) {
		bind.findViewById(R.id.btn_bank_bind).performClick();
		// The list dialog is shown through the main looper, so it is idled before the ListView is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_seledu_dialog);
		// performItemClick runs the list's item listener for the given row, just as a user's tap
		// would.
		shadowOf(list).performItemClick(position);
	}
}
