/*
 * Holds shared constants: integer outcome codes, four of which RequestTemplate passes to
 * transferAction, one video result action string, and string codes for a seat or user leaving.
 */
package com.android.thinkive.testOffline.video.constants;

public interface ActionConstant {
	 public final static int OK = 0;
	 public final static int SERVER_ERROR = 1;
	 public final static int NETWORK_ERROR = 2;
	 public final static int USER_NOT_LOGIN = 3;
	 public final static int LOGIN_OTHER_PLACE = 4;
	 public final static int INTERNAL_ERROR = 5;
	 public final static String ACTION_VIDEO_RESULT = "com.thinkive.mobile.video";
	 /**
	  * 录制过程中会出现的情况（坐席退出，用户退出）
	  */
	 public final static String MSG_SEAT_LEAVE = "-1";
	 public final static String MSG_USER_LEAVE = "-2";
}
