/*
 * Shows the same app.txt agreement text as the content screen and lets the user go on to
 * SetBusinessPwd only after ticking the agreement checkbox. The checkbox listener only swaps the
 * next button's background between an enabled and a disabled drawable. The button stays clickable,
 * and its click listener itself checks the box before starting the next screen. A Timer closes the
 * loading spinner after a fixed one second.
 */
package com.example.zxjt108.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.adapter.SignAgreementAdapter;
import com.example.zxjt108.util.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 签订协议界面
 * 
 */
public class SignAgreementActivity extends BaseActivity{

	private CheckBox ckbSignagree;
	private Button btnNext;
	private WebView webView;
	private ProgressDialog progressDialog;
	private Timer timer;
	private SignAgreementAdapter adapter;
	/**
	 * Fires only on changes, so until the first toggle the button's look comes from the layout.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				btnNext.setBackgroundResource(R.drawable.public_btn);
			} else {
				btnNext.setBackgroundResource(R.drawable.openacc_btn_bg_dis);
			}
		}
	};

	private View.OnClickListener listen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With the box unchecked the click does nothing and shows no message.
			if (ckbSignagree.isChecked()) {
				Intent intent = new Intent(SignAgreementActivity.this,
						SetBusinessPwd.class);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signagreement);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("协议加载中");
		progressDialog.setCancelable(false);
		progressDialog.show();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Dismissed from the Timer's thread after 1000 ms whether or not the page has
				// loaded; the timer is then cancelled so its thread ends.
				progressDialog.dismiss();
				timer.cancel();
			}
		};
		timer = new Timer();
		timer.schedule(task, 1000);
		TextView textView = (TextView) findViewById(R.id.tv_change_title);
		textView.setText("签订协议");
		ckbSignagree = (CheckBox) findViewById(R.id.ckb_signagree);
		btnNext = (Button) findViewById(R.id.btn_seledu_next);
		ckbSignagree.setOnCheckedChangeListener(changeListener);
		btnNext.setOnClickListener(listen);

		webView = (WebView) findViewById(R.id.wv_sigrenment_tx);
		webView.loadUrl("file:///android_res/raw/app.txt");
		webView.setScrollContainer(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setBuiltInZoomControls(false);
	}
}
