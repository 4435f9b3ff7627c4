// Stand-in for the video-chat helper's ConfigService (loads the video settings).
package com.bairuitech.bussinesscenter;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings stored in the preferences "AnyChatConfig" under the field names; defaults otherwise. */
public class ConfigService {
	public static ConfigEntity LoadConfig(Context context) {
		ConfigEntity entity = new ConfigEntity();
		SharedPreferences prefs = context.getSharedPreferences("AnyChatConfig", Context.MODE_PRIVATE);
		try {
			for (java.lang.reflect.Field field : ConfigEntity.class.getFields()) {
				field.setInt(entity, prefs.getInt(field.getName(), field.getInt(entity)));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return entity;
	}
}
