/*
 * About screen with three tap targets: the close row finishes the activity, the web text opens the
 * firm's site through ACTION_VIEW, and the phone text places a call.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxjt108.R;

public class MainAboutActivity extends Activity implements OnClickListener{

	
	private LinearLayout close;
	private TextView web,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_about);
		
		close = (LinearLayout)findViewById(R.id.close);
		web = (TextView)findViewById(R.id.web);
		phone = (TextView)findViewById(R.id.phonenumber);
		
		close.setOnClickListener(this);
		web.setOnClickListener(this);
		phone.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			finish();
			break;
		case R.id.web:
			Uri uri = Uri.parse("http://www.broker.example");
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			
			break;
		case R.id.phonenumber:
			// ACTION_CALL dials straight away rather than opening the dialer, so the app must hold
			// the CALL_PHONE permission.
			Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:5550100"));
			startActivity(intent1);
			break;
		}
	}

}
