/*
 * Prepares and launches the two video flows after a failed review. onCreate reads the stored id
 * number and cookie, then chains two requests. First comes basic info by id number. If its result
 * code is "200", the video message is fetched next, using the cookie and the customer name. The
 * replies fill fields that onClick later reads. btn_video_pass_dan needs the video-message data
 * and a camera, then starts OfflineVideoActivity. btn_video_pass_shuang needs the basic-info data,
 * then starts VideoInfoShuangActivity. Both requests share one error listener.
 */
package com.example.zxjt108.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.ResultVideoMessage;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

public class CheckNotVideoPassActivity extends HomeActivity implements View.OnClickListener{

	private Dialog mDiscardInputDialog;
	private Button btnshuang,btn,btnBack;
	/**
	 * idno and cookie come from SharedUtil. customer, orgid and nameying come from the basic-info
	 * reply. text, shortestTime and longestTime come from the video-message reply.
	 */
	private String idno,cookie,customer,text,nameying,shortestTime,longestTime,orgid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_notpass);
		
		TextView textChange = (TextView)findViewById(R.id.tv_change_title);
		textChange.setText("后台审核");
		
		RequestManager.init(this);
		// Read before sendRequest, which sends idno.
		idno = SharedUtil.getUserIdNo(CheckNotVideoPassActivity.this);
		cookie = SharedUtil.getCookie(getApplicationContext());
		// Responses arrive later. Until then customer, text and the time limits are null, and a
		// button tapped early only shows a toast.
		sendRequest();
		
		btnBack =(Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		findViewById(R.id.btn_video_pass_closevideo).setVisibility(View.GONE);
		btn=(Button)findViewById(R.id.btn_video_pass_dan);
		btnshuang=(Button)findViewById(R.id.btn_video_pass_shuang);		
		btnshuang.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	private void sendRequest() {
		RequestFunc.getBasicInfo(idno, getBasicInfoListener,errorListener);		
	}
	
	/**
	 * Field initializers run during construction, before onCreate, so this listener is set when
	 * sendRequest uses it.
	 */
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {
		@Override
		public void onResponse(BasicInfo response) {
		
			if( null != response ) {
				// Any code other than "200" leaves every reply field null without a toast, so both
				// buttons keep showing their waiting toasts.
				if (response.geBasicInfoBean().getResultCode().equals("200")){
					customer =response.geBasicInfoBean().getPersonInfoDetail().getCustname();//user
					orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();//orgid
					nameying= response.geBasicInfoBean().getPersonInfoDetail().getDepartname(); //营业部
					// Nested so that it runs only after customer is known.
					RequestFunc.GetVideosMessage(cookie, customer, new Response.Listener<ResultVideoMessage>() {

						@Override
						public void onResponse(ResultVideoMessage result) {
							if( null != result) {
								// A code other than "200" leaves longestTime null, so
								// btn_video_pass_dan keeps showing the waiting toast.
								if(result.geResultMesInfoBean().getResultCode().equals("200")){
									text =result.geResultMesInfoBean().getMessage();
									shortestTime=result.geResultMesInfoBean().getShortesttime();
									longestTime=result.geResultMesInfoBean().getLongtime();
								}
							}else{
								Log.d("ddd","ddd");
							}
						}
					}, errorListener);
					
				}
			}
		}

	};

	/**
	 * Serves both requests, so a failure in either one gives the same toast and leaves the later
	 * fields null.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			showToast("请检查您的网络");
		}
	};

	/**
	 * FEATURE_CAMERA reports a camera facing away from the screen. It does not check permission.
	 * FEATURE_CAMERA_FRONT adds the one facing the user.
	 */
	private boolean checkCameraHardware() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	
	@Override
	protected void showExitDialog() {
		mDiscardInputDialog = new AlertDialog.Builder(CheckNotVideoPassActivity.this)
				.setMessage("确认退出网上开户？")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						
						SharedUtil.setCookie(getApplicationContext(), "");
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_pass_dan:		     
			// longestTime is assigned last of the three video fields. If it is non-null, text and
			// shortestTime were read from the same reply.
			if (longestTime == null) {
				showToast("正在读取视频信息，请稍后再试");
				break;
			}
			// If there is no camera, only a toast is shown and no activity starts.
			if (checkCameraHardware()) {
				try {			
					Intent intent =new Intent(this, OfflineVideoActivity.class);
					intent.putExtra("longestTime",longestTime);
					intent.putExtra("shortestTime", shortestTime);
					intent.putExtra("jsessionid", cookie);
					intent.putExtra("user_name",customer);
					intent.putExtra("text", text);
					intent.putExtra("idno",idno);
					startActivity(intent);
				} catch (Exception e) {
					// A failure to start the activity is logged only.
					e.printStackTrace();
				}
			}else {
				showToast("您的手机没有摄像头！");
			}
			break;
		case R.id.btn_video_pass_shuang:
			// customer, orgid and nameying are set together in one Volley response callback.
			// Volley delivers that on the main thread, the same thread as onClick, so a non-null
			// customer means orgid and nameying were read too.
			if (customer == null) {
				showToast("正在读取客户信息，请稍后再试");
				break;
			}
			try {
				Intent intent =new Intent(this, VideoInfoShuangActivity.class);
				intent.putExtra("customer",customer);
				intent.putExtra("orgid",orgid);
				intent.putExtra("nameying", nameying);			
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_back:
			showExitDialog();
			break;

		default:
			break;
		}

	}
}
