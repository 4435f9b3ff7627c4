/*
 * Shows the review screen that uses the activity_check_pass layout. The close-video button opens
 * ThridBankBindActivity and finishes this screen, so back does not return here. The back button
 * opens a confirmation dialog. Confirming it overwrites the stored cookie and starts the activity
 * that declares the ACTION_START action.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

public class CheckPassActivity extends HomeActivity{

	private Dialog mDiscardInputDialog;
	private Button btnBack;
	private String idno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_pass);

		TextView textChange = (TextView)findViewById(R.id.tv_change_title);
		textChange.setText("后台审核");

		Button btn= (Button)findViewById(R.id.btn_video_pass_closevideo);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(CheckPassActivity.this, ThridBankBindActivity.class);
				startActivity(intent);
				// Removes this screen from the back stack.
				finish();
			}
		});

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();

			}
		});

	}

	private void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void showExitDialog() {
		mDiscardInputDialog = new AlertDialog.Builder(CheckPassActivity.this)
				.setMessage("确认退出网上开户？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// The cookie is overwritten before the start screen is launched.
						SharedUtil.setCookie(getApplicationContext(), "");
						Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
						startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		mDiscardInputDialog.show();
	}

}
