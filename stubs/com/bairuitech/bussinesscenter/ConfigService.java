// Stand-in for the video-chat helper's ConfigService (loads the video settings).
package com.bairuitech.bussinesscenter;

import android.content.Context;

/** Nothing here stores settings, so the defaults of ConfigEntity are loaded. */
public class ConfigService {
	public static ConfigEntity LoadConfig(Context context) {
		return new ConfigEntity();
	}
}
