/*
 * Home screen with a left-hand drawer. The more button opens the drawer. Drawer entries open the
 * about screen, show an up-to-date message, or ask before closing this screen. The accounts tile
 * starts OpenCountActivity, and four other tiles only show a not-yet-available tip.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxjt108.R;

public class MainFirstActivity extends Activity implements OnClickListener{


	private DrawerLayout drawerlayout;
	private Button btn_more;
	private LinearLayout accounts,investment,update,exit,aboutus,mobileApp;
	private FrameLayout activity,information;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_first);
		
		drawerlayout = (DrawerLayout)findViewById(R.id.drawerlayout);
		btn_more = (Button)findViewById(R.id.btn_more);
		aboutus = (LinearLayout)findViewById(R.id.aboutus);
		update = (LinearLayout) findViewById(R.id.update);
		exit = (LinearLayout) findViewById(R.id.exit);
		accounts = (LinearLayout)findViewById(R.id.accounts);
		mobileApp = (LinearLayout)findViewById(R.id.mobileApp);
		investment = (LinearLayout)findViewById(R.id.investment);
		activity = (FrameLayout)findViewById(R.id.activity);
		information = (FrameLayout)findViewById(R.id.information);
		
		btn_more.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		update.setOnClickListener(this);
		exit.setOnClickListener(this);
		accounts.setOnClickListener(this);
		mobileApp.setOnClickListener(this);
		investment.setOnClickListener(this);
		activity.setOnClickListener(this);
		information.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_more:
					// Opens the drawer that slides in from the left edge.
					drawerlayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.aboutus:
			Intent intent = new Intent(MainFirstActivity.this,MainAboutActivity.class);
			startActivity(intent);
			break;
		case R.id.update:
				// The drawer closes first, then a fixed toast shows; no update check is made.
				drawerlayout.closeDrawer(Gravity.LEFT);
				Toast.makeText(MainFirstActivity.this,"已是最新版本！",Toast.LENGTH_SHORT).show();
				break;

		case R.id.exit : 
				{
					drawerlayout.closeDrawer(Gravity.LEFT);
					// Exit confirmation dialog: textView2 only dismisses it, and textView3
					// dismisses it and finishes this activity. Tapping outside also dismisses it.
					final Dialog dialog = new Dialog(MainFirstActivity.this, R.style.callDialog);
					dialog.setContentView(R.layout.activity_main_finish);
					dialog.setCanceledOnTouchOutside(true);
					
					TextView twCancel = (TextView)dialog.findViewById(R.id.textView2);
					
					TextView twExit = (TextView)dialog.findViewById(R.id.textView3);
					twCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					twExit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// finish ends only this activity; other activities in the task stay.
							finish();
						}
					});
					dialog.show();
				}break;
		case R.id.accounts:
				Intent intent1 = new Intent(MainFirstActivity.this,OpenCountActivity.class);
				startActivity(intent1);
			
			break;
		case R.id.mobileApp:
		// These four ids fall through to the same toast.
		case R.id.investment:
		case R.id.activity :
		case R.id.information :
			showToast(R.string.UnfinishedTip);
			break;
		}
	}
	
	
	/**
	 * Always shows R.string.UnfinishedTip as a short toast on the application context.
	 */
	private void showToast(int id) {
		Toast.makeText(this.getApplicationContext(),
				R.string.UnfinishedTip, Toast.LENGTH_SHORT).show();
	}
}
