// Stand-in for the video-chat SDK's AnyChatUserInfoEvent (user and friend updates).
package com.bairuitech.anychat;

public interface AnyChatUserInfoEvent {
	void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

	void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
