// Stand-in for the video-chat helper's SessionItem (the one call in progress).
package com.bairuitech.bussinesscenter;

public class SessionItem {
	private final int sessionFlags;
	private final int peerUserId;
	private final int selfUserId;

	public SessionItem(int sessionFlags, int peerUserId, int selfUserId) {
		this.sessionFlags = sessionFlags;
		this.peerUserId = peerUserId;
		this.selfUserId = selfUserId;
	}

	/** The other user of the call. */
	public int getPeerUserItem() {
		return peerUserId;
	}
}
