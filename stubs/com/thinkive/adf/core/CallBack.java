// Stand-in for the thinkive ADF framework's CallBack interfaces (tasks and their result messages).
package com.thinkive.adf.core;

import android.content.Context;
import android.os.Bundle;

public interface CallBack {
	/** Receives a task's result on the main thread, with the screen that started the task. */
	interface MessageCallBack {
		void handler(Context context, int id, Bundle data);
	}

	/** A task run off the main thread by BasicActivity.startTask. */
	interface SchedulerCallBack {
		void handler(MessageAction messageAction);
	}
}
