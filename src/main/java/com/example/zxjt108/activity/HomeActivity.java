package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.zxjt108.R;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.SharedUtil;

/**
 * Base screen of the account-opening flow. The title bar's home button and the back key ask
 * showExitDialog(), the leave-the-flow question; screens override it with their own dialog.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens of the flow send requests, some without initialising the queue themselves.
		RequestManager.init(this);
	}

	/**
	 * Runs after each setContentView of a subclass: the title bar's home button asks showExitDialog().
	 * A subclass that sets its own listener afterwards replaces this one.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View home = findViewById(R.id.btn_home);
		if (home != null) {
			home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showExitDialog();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks before leaving the flow. Confirming clears the stored cookie and starts ACTION_START
	 * (the home screen); cancel only closes the dialog.
	 */
	protected void showExitDialog() {
		new AlertDialog.Builder(this)
				.setMessage("确认退出网上开户？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedUtil.setCookie(getApplicationContext(), "");
						Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}
}
