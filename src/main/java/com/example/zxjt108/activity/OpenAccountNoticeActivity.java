/*
 * Account-opening notice screen. Its bank text opens a dialog with the supported-bank layout, and
 * next starts ChooseDepartmentActivity. Back starts OpenCountActivity and then finishes this
 * screen.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.example.zxjt108.R;

public class OpenAccountNoticeActivity extends Activity implements OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openaccount_notice);
		
		((TextView) findViewById(R.id.tv_change_title))
				.setText("开户须知");
		Button next = (Button) findViewById(R.id.btn_seledu_next);
		next.setOnClickListener(this);
		TextView bank = (TextView) findViewById(R.id.txt_openacc_bank);
		bank.setOnClickListener(this);
		Button btnHome = (Button) findViewById(R.id.btn_home);
		// The shared title bar shows only back here; home stays hidden.
		btnHome.setVisibility(View.GONE);

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_openacc_bank:
			final Dialog dialog = new Dialog(this, R.style.dialog_bank);
			dialog.setContentView(R.layout.activity_openaccount_notice_seebank);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.btn_seledu_next:
			Intent intent = new Intent(this,ChooseDepartmentActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			// Back starts OpenCountActivity explicitly instead of only finishing, so a new
			// instance of that screen opens.
			Intent intent1 = new Intent(this,OpenCountActivity.class);
			startActivity(intent1);
			finish();
			break;
		}

	}
}
