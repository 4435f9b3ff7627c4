// Stand-in for the video-chat helper's BussinessCenter (the customer's side of a call, on the SDK stand-in).
package com.bairuitech.bussinesscenter;

import android.content.Context;

import com.bairuitech.anychat.AnyChatCoreSDK;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the logged-in user, the call in progress (sessionItem) and the online friends; when a call
 * starts it enters the call's room, whose answer comes to the SDK's base event receiver.
 */
public class BussinessCenter {
	private static BussinessCenter instance;
	private static final AnyChatCoreSDK anychat = new AnyChatCoreSDK();
	public static Context mContext;
	public static int selfUserId = -1;
	public static String selfUserName;
	public static SessionItem sessionItem;
	/** Online friends: user id to status (1 online, 0 offline). */
	private final Map<Integer, Integer> onlineFriends = new LinkedHashMap<Integer, Integer>();

	public static synchronized BussinessCenter getBussinessCenter() {
		if (instance == null) {
			instance = new BussinessCenter();
		}
		return instance;
	}

	/** 1 call, 2 answer (errorCode 0 accepts), 4 hang up. */
	public static void VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
		anychat.VideoCallControl(eventType, userId, errorCode, flags, param, userStr);
	}

	/** The stand-in server lists no friends of its own: the map keeps those that reported online. */
	public void getOnlineFriendDatas() {
		onlineFriends.values().removeIf(status -> status == 0);
	}

	public void onUserOnlineStatusNotify(int userId, int status) {
		onlineFriends.put(userId, status);
	}

	public void onVideoCallRequest(int userId, int flags, int param, String userStr) {
		sessionItem = new SessionItem(flags, userId, selfUserId);
	}

	public void onVideoCallReply(int userId, int errorCode, int flags, int param, String userStr) {
		if (errorCode != 0) {
			sessionItem = null;
			if (mContext != null) {
				BaseMethod.showToast("对方拒绝了视频通话(ErrorCode:" + errorCode + ")", mContext);
			}
		}
	}

	/** param is the call's room. */
	public void onVideoCallStart(int userId, int flags, int param, String userStr) {
		if (sessionItem == null) {
			sessionItem = new SessionItem(flags, userId, selfUserId);
		}
		anychat.EnterRoom(param, "");
	}

	public void onVideoCallEnd(int userId, int flags, int param, String userStr) {
		sessionItem = null;
		anychat.LeaveRoom(-1);
	}
}
