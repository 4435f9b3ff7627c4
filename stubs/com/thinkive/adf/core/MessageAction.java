// Stand-in for the thinkive ADF framework's MessageAction (hands a task's result to the main thread).
package com.thinkive.adf.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Given to a running task; transferAction posts the code and bundle to the main looper as a
 * Message, and the callback gets the screen that started the task, the code and the message's
 * data (an empty Bundle when the task sent none).
 */
public class MessageAction {
	private final Context context;

	public MessageAction(Context context) {
		this.context = context;
	}

	public void transferAction(int id, Bundle data, final CallBack.MessageCallBack callBack) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				callBack.handler(context, msg.what, msg.getData());
			}
		};
		Message msg = handler.obtainMessage(id);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
