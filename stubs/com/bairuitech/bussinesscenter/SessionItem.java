// Stand-in for the video-chat helper's SessionItem (the one call in progress).
package com.bairuitech.bussinesscenter;

public class SessionItem {
	private final int peerUserId;

	/** Flags and the own user id are given as the helper takes them; only the peer is read. */
	public SessionItem(int sessionFlags, int peerUserId, int selfUserId) {
		this.peerUserId = peerUserId;
	}

	/** The other user of the call. */
	public int getPeerUserItem() {
		return peerUserId;
	}
}
