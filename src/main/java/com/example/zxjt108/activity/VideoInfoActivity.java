/*
 * Shows the user's name and ID number before video verification and then opens the offline video
 * recorder. onCreate reads the ID number and cookie from SharedUtil and requests the basic info,
 * and a 200 reply fills the name, keeps customer and orgid, and displays the ID. The next button
 * passes the duration limits, cookie, name and ID number to OfflineVideoActivity, but only if the
 * device reports a camera.
 */
package com.example.zxjt108.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class VideoInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button btnVideo;
	private TextView tvVideoName;
	private TextView tvVideoCardno;
	private String idno;
	private String customer;
	private String orgid;
	private TextView tvChangeTitle;
	private String cookie;

	/**
	 * Any code other than 200 leaves both text views and customer unchanged.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
			if (response != null) {
				if (response.geBasicInfoBean().getResultCode()
						.equals("200")) {
					customer = response.geBasicInfoBean()
							.getPersonInfoDetail().getCustname();
					tvVideoName.setText(customer);
					// idno was read in onCreate; it is shown only once the server confirms the
					// user.
					tvVideoCardno.setText(idno);

					orgid = response.geBasicInfoBean().getPersonInfoDetail()
							.getOrgid();
				}
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_info);
		// Initialised before sendRequest issues the first request.
		RequestManager.init(this);
		initWidget();
		idno = SharedUtil.getUserIdNo(this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		sendRequest();
	}

	private void sendRequest() {
		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void initWidget() {
		tvChangeTitle = (TextView) findViewById(R.id.tv_change_title);
		tvChangeTitle.setText("视频认证");
		btnVideo = (Button) findViewById(R.id.btn_video_info_next);
		btnVideo.setOnClickListener(this);
		tvVideoName = (TextView) findViewById(R.id.edt_video_info_name);
		tvVideoCardno = (TextView) findViewById(R.id.edt_video_info_cardno);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_info_next:

			// If the user taps before the basic-info reply arrives, customer is still null when it
			// is passed as user_name.
			if (checkCameraHardware()) {
				Intent mIntent = new Intent(this, OfflineVideoActivity.class);
				// Both limits are passed as strings in seconds: at most 20, at least 5.
				mIntent.putExtra("longestTime","20");// 视频最大秒数
				mIntent.putExtra("shortestTime","5"); // 视频最小秒数
				mIntent.putExtra("jsessionid",
						cookie);
				mIntent.putExtra(
						"user_name",
						customer);
				mIntent.putExtra("idno", idno); // 身份证号码
				startActivity(mIntent);
			} else {
				showToast("您的手机没有摄像头！");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Check if this device has a camera
	 */
	private boolean checkCameraHardware() {
		// Either a rear or a front camera is enough for this check to pass.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)
				|| getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}
}
