/*
 * Entry screen of account opening, where one click handler serves three buttons: new user,
 * returning user and back. It extends Activity, not HomeActivity, so the back key closes it
 * without an exit dialog.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.zxjt108.R;

/**
 * Start of account opening: a new account goes to the notice, continuing an account goes to the
 * login check as a returning client (newUser "2").
 */
public class OpenCountActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_count);

		((TextView) findViewById(R.id.tv_change_title)).setText("网上开户");
		// Home is hidden and back is shown, so finish is the only way out from the title bar.
		findViewById(R.id.btn_home).setVisibility(View.GONE);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		findViewById(R.id.new_user).setOnClickListener(this);
		findViewById(R.id.old_user).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_user:
			Intent intent = new Intent(this, OpenAccountNoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.old_user:
			Intent intent1 = new Intent(this, TellGetActivity.class);
			intent1.putExtra("newUser", "2");
			startActivity(intent1);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
