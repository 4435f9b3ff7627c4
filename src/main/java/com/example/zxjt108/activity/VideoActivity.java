/*
 * Runs one two-way AnyChat video session with the peer whose user ID comes from
 * BussinessCenter.sessionItem. onCreate registers this activity for the SDK's base events, shows
 * the camera on the local surface and the peer's stream on the remote surface, then turns on
 * camera and speech for both sides. The end button, the peer leaving and a closed server link all
 * call finish, and onDestroy then runs endSession, so every exit path hangs up, stops both streams
 * and leaves the room.
 */
package com.example.zxjt108.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.bussinesscenter.BaseMethod;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.example.zxjt108.R;

/**
 * 双向视频会话界面：进入视频房间后显示本地与对方的视频；结束按钮关闭本界面，离开时挂断
 */
public class VideoActivity extends Activity implements AnyChatBaseEvent {

	private AnyChatCoreSDK anychat;
	private SurfaceView surfaceLocal;
	private SurfaceView surfaceRemote;
	private Button btnEndSession;
	//对方用户ID
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_activity);

		anychat = new AnyChatCoreSDK();
		// Sends the SDK's base events to the callbacks below; this is how the peer leaving or the
		// link closing ends this screen.
		anychat.SetBaseEvent(this);
		userId = BussinessCenter.sessionItem.getPeerUserItem();

		surfaceLocal = (SurfaceView) findViewById(R.id.surface_local);
		surfaceRemote = (SurfaceView) findViewById(R.id.surface_remote);
		// 本地视频：摄像头采集显示在本地窗口
		surfaceLocal.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		// 对方视频：绑定到远程窗口
		int index = anychat.mVideoHelper.bindVideo(surfaceRemote.getHolder());
		// The index returned by bindVideo ties the remote surface to userId's stream.
		anychat.mVideoHelper.SetVideoUser(index, userId);

		// 打开本地与对方的音视频
		anychat.UserCameraControl(-1, 1);
		anychat.UserSpeakControl(-1, 1);
		anychat.UserCameraControl(userId, 1);
		anychat.UserSpeakControl(userId, 1);

		btnEndSession = (Button) findViewById(R.id.btn_endsession);
		btnEndSession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only finishes; the hang-up itself happens in onDestroy through endSession.
				finish();
			}
		});
	}

	//结束通话，关闭音视频并离开房间
	private void endSession() {
		// 4：结束通话
		BussinessCenter.VideoCallControl(4, userId, 0, 0, 0, "");
		anychat.UserCameraControl(userId, 0);
		anychat.UserSpeakControl(userId, 0);
		anychat.UserCameraControl(-1, 0);
		anychat.UserSpeakControl(-1, 0);
		anychat.LeaveRoom(-1);
	}

	@Override
	protected void onDestroy() {
		// Every way of closing the screen ends here, so hanging up in onDestroy covers the button
		// and both callbacks without repeating the steps.
		endSession();
		super.onDestroy();
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// 对方离开房间，会话结束
		if (!bEnter && dwUserId == userId) {
			BaseMethod.showToast(getString(R.string.session_end), this);
			finish();
		}
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		BaseMethod.showToast(getString(R.string.str_serverlink_close), this);
		finish();
	}
}
