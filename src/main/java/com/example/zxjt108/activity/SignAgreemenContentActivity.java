/*
 * Shows the agreement text from raw resource app.txt in a WebView, with the home button hidden and
 * the back button finishing the activity. A non-cancelable spinner covers the screen for a fixed
 * one second. A Timer task closes it, not the page finishing loading. TCAgent is told of each
 * resume and pause.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.example.zxjt108.R;
import com.example.zxjt108.adapter.SignAgreementAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 签订协议界面中协议内容界面
 * 
 */
public class SignAgreemenContentActivity extends Activity {

	private Button btnBack;
	private Button btnHome;
	private WebView webView;
	private ProgressDialog progressDialog;
	private Timer timer;
	private SignAgreementAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signagreement_content);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("协议加载中");
		progressDialog.setCancelable(false);
		progressDialog.show();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread after 1000 ms; cancelling the timer inside its
				// single task lets that thread end once the run finishes.
				progressDialog.dismiss();
				timer.cancel();
			}
		};
		timer = new Timer();
		timer.schedule(task, 1000);
		TextView textView = (TextView) findViewById(R.id.tv_change_title);
		textView.setText("协议内容");
		btnBack = (Button) findViewById(R.id.btn_back);
		btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setVisibility(View.GONE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignAgreemenContentActivity.this.finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_sigrenment_tx);
		webView.loadUrl("file:///android_res/raw/app.txt");
		webView.setScrollContainer(false);
		webView.setScrollbarFadingEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// Used to decode the plain text file, which carries no encoding of its own.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setBuiltInZoomControls(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);

	}
}
