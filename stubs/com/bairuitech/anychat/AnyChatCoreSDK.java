// Stand-in for the video-chat SDK's AnyChatCoreSDK: a video server that is always reachable and
// whose staff accept every call. Nothing goes over the network; answers come as events on the
// main thread, as the real server's would.
package com.bairuitech.anychat;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * One SDK state per process, as with the native library: every AnyChatCoreSDK object shares the
 * event receivers, the login and the room.
 * <ul>
 * <li>Connect: OnAnyChatConnectMessage(true). Login: OnAnyChatLoginMessage(id, 0) with a user id
 * of this session, then OnAnyChatUserInfoUpdate(0, 0).</li>
 * <li>VideoCallControl(1, peer, ..) (a call): the peer answers, OnAnyChatVideoCallEvent(2, peer,
 * 0, ..), then the call starts, (3, peer, 0, flags, roomId, ""). VideoCallControl(2, peer, 0, ..)
 * (accepting a call) starts it the same way.</li>
 * <li>EnterRoom(roomId): OnAnyChatEnterRoomMessage(roomId, 0), OnAnyChatOnlineUserMessage(2,
 * roomId) and, for the peer of the call, OnAnyChatUserAtRoomMessage(peer, true).</li>
 * <li>Video: with mCameraHelper as callback of the local SurfaceView's holder, UserCameraControl(-1
 * or own id, 1) shows the front camera's preview there. mVideoHelper.bindVideo(holder) and
 * SetVideoUser(index, peer) bind a peer's surface; a peer's video has no stream here, so it stays
 * as it is.</li>
 * </ul>
 */
public class AnyChatCoreSDK {
	private static final String TAG = "AnyChatCoreSDK";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<Integer, String> USER_NAMES = new HashMap<Integer, String>();
	private static AnyChatBaseEvent baseEvent;
	private static AnyChatVideoCallEvent videoCallEvent;
	private static AnyChatUserInfoEvent userInfoEvent;
	private static int nextUserId = 1001;
	private static int nextRoomId = 5001;
	private static int selfUserId = -1;
	private static int callPeer = -1;
	private static Camera camera;
	private static SurfaceHolder localSurface;
	/** Add it as callback of the local view's SurfaceHolder: the own camera's preview is shown there. */
	public static final AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
	/** Binds peers' video to surfaces. */
	public final AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

	public void InitSDK(int osVersion, int flags) {
	}

	public void SetBaseEvent(AnyChatBaseEvent e) {
		baseEvent = e;
	}

	public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
		videoCallEvent = e;
	}

	public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
		userInfoEvent = e;
	}

	public static int SetSDKOptionInt(int optName, int value) {
		return 0;
	}

	public int Connect(String address, int port) {
		Log.i(TAG, "Connect " + address + ":" + port);
		MAIN.post(() -> {
			if (baseEvent != null) {
				baseEvent.OnAnyChatConnectMessage(true);
			}
		});
		return 0;
	}

	public int Login(String userName, String password) {
		final int id = nextUserId++;
		selfUserId = id;
		USER_NAMES.put(id, userName);
		MAIN.post(() -> {
			if (baseEvent != null) {
				baseEvent.OnAnyChatLoginMessage(id, 0);
			}
			if (userInfoEvent != null) {
				userInfoEvent.OnAnyChatUserInfoUpdate(0, 0);
			}
		});
		return 0;
	}

	/** Ends the login and any call. */
	public int Logout() {
		UserCameraControl(-1, 0);
		selfUserId = -1;
		callPeer = -1;
		return 0;
	}

	/** Frees the SDK: no event reaches the receivers set before. */
	public void Release() {
		baseEvent = null;
		videoCallEvent = null;
		userInfoEvent = null;
	}

	public String GetUserName(int userId) {
		return USER_NAMES.get(userId == -1 ? selfUserId : userId);
	}

	public int VideoCallControl(int eventType, final int userId, int errorCode, final int flags, int param, String userStr) {
		if (eventType == 1) {
			callPeer = userId;
			postCall(2, userId, 0, flags, 0);
			postCall(3, userId, 0, flags, nextRoomId++);
		} else if (eventType == 2 && errorCode == 0) {
			callPeer = userId;
			postCall(3, userId, 0, flags, nextRoomId++);
		} else if (eventType == 4) {
			callPeer = -1;
		}
		return 0;
	}

	private static void postCall(final int type, final int userId, final int errorCode, final int flags, final int param) {
		MAIN.post(() -> {
			if (videoCallEvent != null) {
				videoCallEvent.OnAnyChatVideoCallEvent(type, userId, errorCode, flags, param, "");
			}
		});
	}

	public int EnterRoom(final int room, String password) {
		final int peer = callPeer;
		MAIN.post(() -> {
			if (baseEvent != null) {
				baseEvent.OnAnyChatEnterRoomMessage(room, 0);
				baseEvent.OnAnyChatOnlineUserMessage(peer == -1 ? 1 : 2, room);
				if (peer != -1) {
					baseEvent.OnAnyChatUserAtRoomMessage(peer, true);
				}
			}
		});
		return 0;
	}

	public int LeaveRoom(int room) {
		UserCameraControl(-1, 0);
		return 0;
	}

	/** The own video's surface: set by mCameraHelper when the local view's surface exists. */
	static void setLocalSurface(SurfaceHolder holder) {
		localSurface = holder;
		if (camera != null) {
			if (holder != null) {
				preview(holder);
			} else {
				camera.stopPreview();
			}
		}
	}

	public int UserCameraControl(int userId, int open) {
		if (userId == -1 || userId == selfUserId) {
			if (open == 1 && camera == null) {
				camera = frontCamera();
				if (camera != null && localSurface != null) {
					preview(localSurface);
				}
			} else if (open == 0 && camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
		return 0;
	}

	public int UserSpeakControl(int userId, int open) {
		return 0;
	}

	private static Camera frontCamera() {
		try {
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					return Camera.open(i);
				}
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "camera", e);
		}
		return null;
	}

	private static void preview(SurfaceHolder holder) {
		try {
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.w(TAG, "preview", e);
		}
	}
}
