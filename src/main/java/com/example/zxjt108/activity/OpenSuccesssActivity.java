package com.example.zxjt108.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * Last screen of the flow: the account is opened. The button, the title bar's home button and the
 * back key lead to the home screen (ACTION_START).
 */
public class OpenSuccesssActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_successs_open);

		((TextView) findViewById(R.id.tv_change_title)).setText("开户成功");
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		View btnHome = findViewById(R.id.btn_home);
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		goHome();
	}

	@Override
	public void onBackPressed() {
		goHome();
	}

	private void goHome() {
		Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
		startActivity(intent);
		finish();
	}
}
