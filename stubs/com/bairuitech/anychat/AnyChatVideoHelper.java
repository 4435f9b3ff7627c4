// Stand-in for the video-chat SDK's AnyChatVideoHelper (surfaces that show other users' video).
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/** The stand-in server sends no video stream: a bound surface keeps what it shows. */
public class AnyChatVideoHelper {
	private final List<SurfaceHolder> surfaces = new ArrayList<SurfaceHolder>();
	private final List<Integer> users = new ArrayList<Integer>();

	/** Returns the index to give SetVideoUser. */
	public int bindVideo(SurfaceHolder holder) {
		surfaces.add(holder);
		users.add(-1);
		return surfaces.size() - 1;
	}

	public void SetVideoUser(int index, int userId) {
		users.set(index, userId);
	}
}
