// Stand-in for the video-chat helper's ConfigEntity (video and audio settings given to the SDK).
package com.bairuitech.bussinesscenter;

/** configMode 0 uses the server's video settings, 1 the custom ones below. */
public class ConfigEntity {
	public int configMode = 0;
	public int videoBitrate = 150 * 1000;
	public int videoQuality = 3;
	public int videoFps = 10;
	public int resolution_width = 320;
	public int resolution_height = 240;
	public int videoPreset = 3;
	public int enableP2P = 1;
	public int videoOverlay = 1;
	public int enableAEC = 1;
	public int useHWCodec = 0;
	public int videorotatemode = 0;
	public int videoCapDriver = 3;
	public int fixcolordeviation = 0;
	public int videoShowDriver = 0;
	public int audioPlayDriver = 3;
	public int audioRecordDriver = 3;
	public int videoShowGPURender = 0;
	public int videoAutoRotation = 1;
}
