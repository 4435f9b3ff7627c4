/*
 * Shows the customer's name, ID number and branch for video verification, lets the user pick a
 * back-office staff member from a server list, and then connects and logs in to the AnyChat SDK at
 * that staff member's address. A later tap on the next button places a video call to that staff
 * member. onCreate and onResume both set up the SDK, load the config and apply the video options.
 * The login callback stores the caller's own user id in BussinessCenter, and selectVideoStaff uses
 * that id to build the call's SessionItem. Video call events go to BussinessCenter, while this
 * screen swaps the one shared dialog field between the staff list, connecting, request and calling
 * dialogs.
 */
package com.example.zxjt108.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.bussinesscenter.BaseMethod;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.bairuitech.bussinesscenter.ConfigEntity;
import com.bairuitech.bussinesscenter.ConfigService;
import com.bairuitech.bussinesscenter.DialogFactory;
import com.bairuitech.bussinesscenter.SessionItem;
import com.example.zxjt108.R;
import com.example.zxjt108.adapter.VideoHomeAdapter;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.info.VideoStuffInfo;
import com.example.zxjt108.info.VideostaffInfoBean;
import com.example.zxjt108.request.RequestManager;
import com.example.zxjt108.util.BaseActivity;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

import java.util.ArrayList;

public class VideoInfoShuangActivity extends BaseActivity implements View.OnClickListener,AnyChatBaseEvent,
AnyChatVideoCallEvent,AnyChatUserInfoEvent 
{
	private Button btnVideo;
	private Button btnChoosePer;
	private Button home;
	private ImageView btnRefresh;
	
	
	private ListView perlist;
	
	private TextView tvVideoName;
	private TextView tvVideoCardno;
	private TextView txtDetailYingyebu;
	
	private TextView tvChangeTitle;
	/**
	 * ID number read from SharedUtil. It is shown on screen and is also the user name passed to
	 * anychat.Login when a staff member is picked.
	 */
	private String idno;
	
	/**
	 * Starts as the "customer" intent extra and is replaced when a basic-info response succeeds.
	 * It becomes part of the login string.
	 */
	private String customer;
	private String nameying;
	/**
	 * Selects which staff list getStuff fetches, and also goes into the login string.
	 */
	private String orgid;
	//SDK引擎
	private AnyChatCoreSDK anychat;
	private String ipConfig;
	private ConfigEntity configEntity;
	//弹出Dialog
	private Dialog dialog;
	
	/**
	 * Stays null until a staff row is tapped. selectVideoStaff refuses to call while it is null.
	 */
	private VideoStuffInfo videostaffInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// These three steps run again in onResume, so on first start the SDK is set up and
		// configured twice.
		initSdk();
		intParams();
		ApplyVideoConfig();
	
		
		
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_infoshuang);
		
		//请求
		RequestManager.init(this);
		
		initWidget();
		startBackServce();
		
		idno = SharedUtil.getUserIdNo(this);
		
		//获取页面传的值客户名与营业部
		customer = getIntent().getStringExtra("customer");
		orgid = getIntent().getStringExtra("orgid");
		nameying = getIntent().getStringExtra("nameying");
		
		tvVideoName.setText(customer);
		tvVideoCardno.setText(idno);
		txtDetailYingyebu.setText(nameying);
	}
	
	private void startBackServce()
	{
		Intent intent = new Intent();
        intent.setAction("com.bairuitech.callcenter.backservice");
        // The package restriction makes the action-based intent resolve only to a service inside
        // this app.
        intent.setPackage(getPackageName());
        startService(intent);
    }
	
	
	/**
	 * Loads its own local copy of the config rather than using the field. The bitrate, quality,
	 * frame-rate, resolution and preset options are applied only in custom mode (configMode 1).
	 * Every other option is applied in every mode.
	 */
	private void ApplyVideoConfig()
	{
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		if(configEntity.configMode == 1)// 自定义视频参数配置
		{
			// 码率
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
			if(configEntity.videoBitrate == 0)
			{
				// 码率为0时使用质量参数
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
			}
			// 帧率与关键帧间隔
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
			// The key-frame interval is four times the frame rate. For example, 15 fps gives 60.
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps*4);
			// 分辨率
			AnyChatCoreSDK.SetSDKOptionInt(38, configEntity.resolution_width);
			AnyChatCoreSDK.SetSDKOptionInt(39, configEntity.resolution_height);
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
		}
		// 应用视频参数
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);
		// P2P设置
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);	// 启用或禁用P2P
		// 本地视频Overlay设置
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
		// 回音消除设置
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
		// 启用系统硬件编码、解码
		AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
		// 视频旋转度设置
		AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
		// 指定Camera视频采集驱动
		AnyChatCoreSDK.SetSDKOptionInt(95, configEntity.videoCapDriver);
		//采集偏色修正
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
		//视频显示驱动
		AnyChatCoreSDK.SetSDKOptionInt(83, configEntity.videoShowDriver);
		//Audio播放驱动
		AnyChatCoreSDK.SetSDKOptionInt(70, configEntity.audioPlayDriver);
		//Audio录音驱动
		AnyChatCoreSDK.SetSDKOptionInt(74, configEntity.audioRecordDriver);
		//视频显示GPU渲染
		AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
		// 视频自动旋转
		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
	}
	
	
	//加载配置并获取在线好友数据
	private void intParams()
	{
		// Fills the configEntity field and asks BussinessCenter to reload its online friend data.
		configEntity = ConfigService.LoadConfig(this);
		
		BussinessCenter.getBussinessCenter().getOnlineFriendDatas();
	}
	
	//请求户头信息
	private void sendRequest()
	{
		// The result arrives in getBasicInfoListener, and failures go to the shared errorListener.
		RequestFunc.getBasicInfo(idno, getBasicInfoListener, errorListener);
	}
	
	//获取户头信息
	private Response.Listener<BasicInfo> getBasicInfoListener = new Response.Listener<BasicInfo>() {

		@Override
		public void onResponse(BasicInfo response) {
			if(response != null)
			{
				// Only result code "200" updates the screen. Any other code leaves the current
				// values unchanged.
				if(response.geBasicInfoBean().getResultCode().equals("200"))
				{
					//name,yingyebu,idno
					customer = response.geBasicInfoBean().getPersonInfoDetail().getCustname();
					orgid = response.geBasicInfoBean().getPersonInfoDetail().getOrgid();
					nameying = response.geBasicInfoBean().getPersonInfoDetail().getDepartname();
					tvVideoName.setText(customer);
					tvVideoCardno.setText(idno);
					txtDetailYingyebu.setText(nameying);
				}
			}
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shared by sendRequest and getStuff, so both report any network failure with the same
			// toast.
			showToast("请检查您的网络");
		}
	};
	public void getStuff()
	{
		// Fetches the staff for orgid. Code "200" opens the pick list, "104" goes to
		// OpenCountActivity, and any other code resets the button text and shows a toast.
		RequestFunc.getVideostuff(orgid, new Response.Listener<VideostaffInfoBean>() {
			@Override
			public void onResponse(VideostaffInfoBean videoResponse) {
				if(videoResponse != null)
				{
					if(videoResponse.getVideoInfoBean().getResultCode().equals("200"))
					{
						//弹出列表项
						showDialog(videoResponse.getVideoInfoBean().getVideoStaffInfo());
					}
					else if(videoResponse.getVideoInfoBean().getResultCode().equals("104"))
					{
						// This screen is not finished, so pressing back returns here.
						Intent intent = new Intent(getApplicationContext(),OpenCountActivity.class);
						startActivity(intent);
					}
					else
					{
						btnChoosePer.setText("请选择后台人员");
						showToast("后台暂无视频人员，请与客服人员联系");
					}
				}
			}
		}, errorListener);
	}
	/**
	 * Builds a new dialog on every call and stores it in the shared dialog field, replacing
	 * whatever dialog was there.
	 */
	private void showDialog(final ArrayList<VideoStuffInfo> mList)
	{
		dialog = new Dialog(VideoInfoShuangActivity.this, R.style.dialog_bank);
		dialog.setContentView(R.layout.activity_video_info_dialog);
		dialog.setCanceledOnTouchOutside(true);
		//给dialog界面填状态
		final VideoHomeAdapter adapter = new VideoHomeAdapter(this, mList);
		ListView list = (ListView)dialog.findViewById(R.id.list_seledu_dialog);
		list.setAdapter(adapter);
		for(VideoStuffInfo v:mList)
		{
			Log.d("vedio", "all account********v.getStaffId():"+v.getStaffId()+"******v.getOrgid():"+v.getOrgid()+"********v.getIp():"+v.getIp()+"******v.getStatus():"+v.getStatus()+"********v.getRelayServer():"+v.getRelayServer()+"******v.getStaffName():"+v.getStaffName());
		}
		adapter.notifyDataSetChanged();
		dialog.show();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The tapped row becomes the target for selectVideoStaff and fills the button
				// label.
				videostaffInfo = mList.get(position);
				btnChoosePer.setText(videostaffInfo.getStaffName());
				String[] strs = videostaffInfo.getIp().split(":");
				String ipAdd = strs[0];
				int port = Integer.parseInt(strs[1]);
				anychat.Connect(ipAdd, port);
				// For example, customer "C1" and orgid "0301" give the string "2, C1, 0301,
				// example".
				String dest = String.format("2, %s, %s, example", customer, orgid);
				// The outcome arrives in OnAnyChatLoginMessage, which records the self user id
				// that the call needs.
				anychat.Login(idno, dest);
				dialog.cancel();
			}
		});
	}
	private void showToast(final String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
	
	private void initWidget() {
		tvChangeTitle = (TextView)findViewById(R.id.tv_change_title);
		tvChangeTitle.setText("视频认证");
		
		btnVideo = (Button)findViewById(R.id.btn_video_info_next);
		btnVideo.setOnClickListener(this);
		
		btnChoosePer = (Button)findViewById(R.id.btn_video_info_choosepersonnel);
		btnChoosePer.setOnClickListener(this);
		
		home = (Button)findViewById(R.id.btn_home);
		home.setOnClickListener(this);
		
		btnRefresh = (ImageView)findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		
		tvVideoName =(TextView)findViewById(R.id.edt_video_info_name);
		
		tvVideoCardno = (TextView)findViewById(R.id.edt_video_info_cardno);
		
		txtDetailYingyebu = (TextView)findViewById(R.id.txt_detail_yingyebu);
		
	}
	@Override
	public void onClick(View v) {
		// The choose button and the refresh icon both reload the staff list through getStuff.
		switch (v.getId()) {
		case R.id.btn_home:
			Intent intent1 = new Intent(this,OpenCountActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_video_info_next:
			selectVideoStaff();
			break;
		case R.id.btn_video_info_choosepersonnel:
			getStuff();
			break;
		case R.id.btn_refresh:
			getStuff();
			break;
		default:
			break;
		}
		
	}
	private void selectVideoStaff() 
	{
		if(checkCameraHardware() == false)
		{
			Toast.makeText(this, R.string.cameras_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		// A staff member must have been picked from the dialog first.
		if(videostaffInfo == null)
		{
			Toast.makeText(this, R.string.qingxuanzekehurenyuan2, Toast.LENGTH_SHORT).show();
		}
		else
		{
			 // 所选人员空闲时发起视频呼叫
			if(videostaffInfo.getStatus() == 0)
			{
				// selfUserId is the value stored by OnAnyChatLoginMessage after the login started
				// from the staff list.
				BussinessCenter.sessionItem = new SessionItem(0, videostaffInfo.getToid(), BussinessCenter.selfUserId);
				
				Log.i("selectVideostaffInfo.getToid()", videostaffInfo.getToid()+"");
				// 1：呼叫请求
				BussinessCenter.VideoCallControl(1, videostaffInfo.getToid(), 0, 0, 0, "");
			}
			else
			{
				Toast.makeText(this, R.string.shipingjianzhengmang, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * FEATURE_CAMERA reports only a rear-facing camera, so a front-facing one is asked for too.
	 */
	private boolean checkCameraHardware() {
	    return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
			|| getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
	//SDK相关
	private void initSdk()
	{
		// The SDK object is reused across calls. The event handlers are registered again each time
		// because onCreate and onResume both call this method.
		if (anychat == null) {
			anychat = new AnyChatCoreSDK();	
		}
		anychat.SetBaseEvent(this);
		anychat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		// Marks that onDestroy must log out and release the SDK.
		bNeedRelease = true;
		anychat.SetVideoCallEvent(this);
		anychat.SetUserInfoEvent(this);
		Log.i("ANYCHAT", "initSdk");
	}
	private boolean bNeedRelease = false;

	/**
	 * Logs out and releases the SDK, and drops BussinessCenter's context. A screen restarted after a
	 * lost link has already taken them over, so they stay then.
	 */
	@Override
	protected void onDestroy() {
		if (bNeedRelease && BussinessCenter.mContext == this) {
			anychat.Logout();
			anychat.Release();
			BussinessCenter.mContext = null;
			bNeedRelease = false;
		}
		super.onDestroy();
	}
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		// 3：正在连接对话框
		if (dialog != null && dialog.isShowing() && DialogFactory.getCurrentDialogId() == DialogFactory.DIALOG_CONNECTING) {
			// Closes the dialog only when DialogFactory reports that the connecting dialog is
			// current, so a staff list or call dialog stays open.
			dialog.dismiss();
		}
	}
	
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		if (dwErrorCode == 0) {
			// Stored in BussinessCenter's static fields, where selectVideoStaff reads selfUserId.
			BussinessCenter.selfUserId = dwUserId;
			BussinessCenter.selfUserName = anychat.GetUserName(dwUserId);
		} else {
			BaseMethod.showToast(this.getString(R.string.str_login_failed) + "(ErrorCode:" +dwErrorCode+")", this); 
		}
		
	}
	
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
	}
	
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// On success, VideoActivity takes over the session. The dialog is closed whether or not
		// entry succeeded.
		if (dwErrorCode == 0) {
			Intent intent = new Intent();
			intent.setClass(VideoInfoShuangActivity.this, VideoActivity.class);
			startActivity(intent);
		} else {
			BaseMethod.showToast(this.getString(R.string.str_enterroom_failed), this); 
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		// onDestroy compares BussinessCenter.mContext with this instance to decide whether it owns
		// the SDK release.
		BussinessCenter.mContext = this;
		initSdk();
		intParams();
		ApplyVideoConfig();

		super.onResume();
	}
	
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}
	
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// A normal close replaces any open dialog with dialog 3. Any other code restarts this
		// screen with CLEAR_TOP and finishes this instance. The new intent carries this screen's
		// extras (customer, orgid, nameying) and "INTENT".
		if (dwErrorCode == 0) {	
			// 连接正常关闭，弹出提示框
			// 判断当前是不是正在弹出对话框，如果是则关闭
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = DialogFactory.getDialog(DialogFactory.DIALOG_CONNECTING, 3, this);
			dialog.show();
		} else {
			// 连接异常关闭，重新打开本界面
			BaseMethod.showToast(this.getString(R.string.str_serverlink_close), this);
			Intent intent = new Intent();
			intent.putExtras(getIntent());
			intent.putExtra("INTENT", 52);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, VideoInfoShuangActivity.class);
			startActivity(intent);
			this.finish();
		}
		Log.i("ANYCHAT", "OnAnyChatLinkCloseMessage:" + dwErrorCode);
	}
	
	@Override
	public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
		// Only the (0, 0) update triggers a reload of the online friend data.
		if (dwUserId == 0 && dwType == 0) {
			// 获取在线好友数据
			BussinessCenter.getBussinessCenter().getOnlineFriendDatas();
			Log.i("ANYCHAT", "OnAnyChatUserInfoUpdate");
		}
	}
	@Override
	public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {
		// Forwarded so BussinessCenter can track each staff member's online status.
		BussinessCenter.getBussinessCenter().onUserOnlineStatusNotify(dwUserId, dwStatus);
	}
	
	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
		// Only event types 1 to 4 are handled. Any other type is ignored.
		switch(dwEventType)
		{
			case 1:
				// 呼叫请求
				BussinessCenter.getBussinessCenter().onVideoCallRequest(dwUserId, dwFlags, dwParam, userStr);
				// 弹出呼叫请求对话框
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = DialogFactory.getDialog(DialogFactory.DIALOG_REQUEST, dwUserId, this);
				dialog.show();
				break;
			case 2:
				// 呼叫回复
				BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
				// Error code 0 shows the calling dialog for the callee. Any other code closes the
				// open dialog.
				if (dwErrorCode == 0) {
					dialog = DialogFactory.getDialog(DialogFactory.DIALOG_CALLING, dwUserId, this);
					dialog.show();
				} else
				{
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				break;
			case 3:
				// 通话开始
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The dialog is closed before BussinessCenter starts the call.
				BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId, dwFlags, dwParam, userStr);
				break;
			case 4:
				// 通话结束
				BussinessCenter.getBussinessCenter().onVideoCallEnd(dwUserId, dwFlags, dwParam, userStr);
				break;
		}
	}
}
