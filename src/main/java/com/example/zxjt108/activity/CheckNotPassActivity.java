/*
 * Shows the review screen using the shared activity_check_notpass layout, with only the
 * close-video button left visible. That button opens UploadIdnoActivity and finishes this screen.
 * The back button opens a confirmation dialog instead of leaving at once.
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

public class CheckNotPassActivity extends HomeActivity{

	private Button btnBack;
	private Dialog mDiscardInputDialog;
	private String idno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_notpass);
		
		TextView textChange = (TextView)findViewById(R.id.tv_change_title);
		textChange.setText("后台审核");
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
				
			}
		});
		
		// CheckNotVideoPassActivity uses the same layout but hides close-video and keeps these two
		// buttons.
		findViewById(R.id.btn_video_pass_dan).setVisibility(View.GONE);
		findViewById(R.id.btn_video_pass_shuang).setVisibility(View.GONE);
		Button btn= (Button)findViewById(R.id.btn_video_pass_closevideo);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent =new Intent(CheckNotPassActivity.this, UploadIdnoActivity.class);
				startActivity(intent);
				// Finishing means back from UploadIdnoActivity does not return to this screen.
				finish();
			}
		});
		
	}
	
	/**
	 * Overrides the parent's exit hook so the back button asks before leaving.
	 */
	@Override
	protected void showExitDialog() {
		mDiscardInputDialog = new AlertDialog.Builder(CheckNotPassActivity.this)
				.setMessage("确认退出网上开户？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						
						// The stored cookie is overwritten before the start screen opens.
						SharedUtil.setCookie(getApplicationContext(), "");
						// This is an implicit intent, so it starts whichever activity declares
						// this action string.
						Intent intent = new Intent("com.example.zxjt108.activity.ACTION_START");
						startActivity(intent);             
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		mDiscardInputDialog.show();
	}
	
	private void showToast(String string) {
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
	}
}
