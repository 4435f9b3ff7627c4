// Stand-in for the thinkive ADF framework's CoreApplication (the app's Application base class).
package com.thinkive.adf.core;

import android.app.Application;

/**
 * The application the framework runs in: it keeps the one instance so that framework parts
 * without a context of their own (ConfigStore) can reach the app's resources.
 */
public class CoreApplication extends Application {
	private static CoreApplication instance;

	public static CoreApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
