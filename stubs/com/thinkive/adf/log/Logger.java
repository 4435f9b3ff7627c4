// Stand-in for the thinkive ADF framework's Logger (writes to Android's log).
package com.thinkive.adf.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "ADF";

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void info(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}

	public static void info(Class<?> source, String message, Throwable error) {
		Log.i(source.getSimpleName(), message, error);
	}
}
