/*
 * Collects a new trading password twice through two PassGuardEdit fields and checks the pair
 * locally. It then sends the password to the server in two steps: a check request, then, only when
 * that returns result code "200", a save request whose own "200" starts VideoPassActivity. A
 * progress dialog is shown while the requests run, and every response and error path sends an
 * empty message to the shared handler, which dismisses it. The literal key string set on both
 * fields is also sent with the password as passwordSrandNum.
 */
package com.example.zxjt108.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.passguard.PassGuardEdit;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BindCardResult;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class SetBusinessPwd extends BaseActivity {
	private PassGuardEdit newpassword;
	private PassGuardEdit confirmPassword;
	private Button btnNext;
	private String cookie;
	private String bankCardPwd;
	private String passwordSrandNum;
	private TextView tvTitle;
	private ProgressDialog pd;
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_certification_pwd);
		cookie = SharedUtil.getCookie(getApplicationContext());
		tvTitle = (TextView) findViewById(R.id.tv_change_title);
		tvTitle.setText("交易密码");
		newpassword = (PassGuardEdit) findViewById(R.id.pge_newPwd);
		confirmPassword = (PassGuardEdit) findViewById(R.id.pge_surepwd);
		// The license is set on the class before either field's keyboard is initialised below.
		PassGuardEdit.setLicense("YOUR_PASSGUARD_LICENSE");
		newpassword.setButtonPress(true);
		// Both fields get identical settings, so their outputs are compared directly with equals
		// in the click handler.
		newpassword.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		newpassword.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		newpassword.useNumberPad(true);
		newpassword.setWatchOutside(true);
		newpassword.initPassGuardKeyBoard();
		confirmPassword.setButtonPress(true);
		confirmPassword.setMatchRegex("^[a-zA-Z]+[0-9]+$");
		confirmPassword.setCipherKey("abcdefghijklmnopqrstuvwxyz123456");
		confirmPassword.useNumberPad(true);
		confirmPassword.setWatchOutside(true);
		confirmPassword.initPassGuardKeyBoard();
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: either output null, then the new field's output length
				// against 24, then equality. Only the new field's length is tested, since an equal
				// confirm output has the same length.
				if (newpassword.getOutput1() == null
						|| confirmPassword.getOutput1() == null) {
					showToast("密码不能为空");
				} else if (newpassword.getOutput1().length() != 24) {
					showToast("请设置六位数密码");
				} else if (!newpassword.getOutput1().equals(
						confirmPassword.getOutput1())) {
					showToast("密码不一致");
				} else {
					// Kept in a field because the handler, not this method, dismisses it.
					pd = ProgressDialog.show(SetBusinessPwd.this, "", "密码保存中....");
					mRunnable = new Runnable() {

						@Override
						public void run() {
							bankCardPwd = confirmPassword.getOutput1();
							passwordSrandNum = "abcdefghijklmnopqrstuvwxyz123456";
							checkPwd(cookie, passwordSrandNum, bankCardPwd);
						}
					};
					// Zero delay still queues the request on the main thread's message queue, so
					// it starts only after this click handler has returned.
					handler.postDelayed(mRunnable, 0);
				}
			}
		});
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there.
	 * Any message, whatever its what value, dismisses pd and drops mRunnable if it has not run
	 * yet.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			handler.removeCallbacks(mRunnable);
		}

	};

	private void checkPwd(final String cookie, final String passwordSrandNum,
			final String bankCardPwd) {
		// Result code "200" goes on to savePwd with the same three values; any other code shows
		// the server's message, and a null response shows nothing.
		RequestFunc.checkedBusinessPwd(cookie, passwordSrandNum, bankCardPwd,
				new Response.Listener<BindCardResult>() {

					@Override
					public void onResponse(BindCardResult response) {
						if (response != null) {
							if (response.geResultMesInfoBean().getResultCode()
									.equals("200")) {
								savePwd(cookie, passwordSrandNum, bankCardPwd);
							} else {
								showToast(response.geResultMesInfoBean()
										.getMessageInfo());
							}
						}
						// Sent on every response, including a null one, so on the success branch
						// the dialog closes right after savePwd has been started, while the save
						// request is still running.
						handler.sendEmptyMessage(0);
					}
				}, errorListener);
	}

	private void savePwd(String cookie, String passwordSrandNum,
			String bankCardPwd) {
		RequestFunc.SaveBusinessPwd(cookie, passwordSrandNum, bankCardPwd,
				new Response.Listener<BindCardResult>() {

					@Override
					public void onResponse(BindCardResult response) {
						if (response != null) {
							if (response.geResultMesInfoBean()
									.getResultCode().equals("200")) {
								// The next screen is started but this activity is not finished, so
								// back returns here.
								Intent intent = new Intent(SetBusinessPwd.this,
										VideoPassActivity.class);
								startActivity(intent);
								showToast("保存成功");
							} else {
								showToast(response
										.geResultMesInfoBean().getMessageInfo());
							}
						}
						handler.sendEmptyMessage(0);

					}
				}, errorListener);
	}

	/**
	 * Shared by both requests, so a failure in either step shows the same network toast and closes
	 * the dialog.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * Used both for local validation errors and for messages returned by the server.
	 */
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
