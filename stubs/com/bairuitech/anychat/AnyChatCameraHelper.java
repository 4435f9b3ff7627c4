// Stand-in for the video-chat SDK's AnyChatCameraHelper (puts the own camera's preview on a surface).
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AnyChatCoreSDK.setLocalSurface(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AnyChatCoreSDK.setLocalSurface(null);
	}
}
