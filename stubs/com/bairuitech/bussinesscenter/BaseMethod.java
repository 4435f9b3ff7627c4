// Stand-in for the video-chat helper's BaseMethod (short messages).
package com.bairuitech.bussinesscenter;

import android.content.Context;
import android.widget.Toast;

public class BaseMethod {
	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
