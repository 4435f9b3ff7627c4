// Stand-in for the video-chat SDK's AnyChatVideoCallEvent (call request 1, reply 2, start 3, end 4).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
	void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}
