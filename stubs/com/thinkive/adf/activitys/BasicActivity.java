// Stand-in for the thinkive ADF framework's BasicActivity (screen base: controllers and background tasks).
package com.thinkive.adf.activitys;

import android.app.Activity;

import com.thinkive.adf.core.CallBack;
import com.thinkive.adf.core.MessageAction;
import com.thinkive.adf.listeners.ListenerControllerAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasicActivity extends Activity {
	private static final ExecutorService TASKS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "adf-task");
		t.setDaemon(true);
		return t;
	});

	/** Hands the view to the controller, with this screen as the controller's context. */
	public void registerListener(int moduleId, android.view.View view, ListenerControllerAdapter controller) {
		controller.setContext(this);
		controller.register(moduleId, view);
	}

	/** Runs the task on a background thread; its results come back to this screen on the main thread. */
	public void startTask(final CallBack.SchedulerCallBack task) {
		final MessageAction action = new MessageAction(this);
		TASKS.execute(() -> task.handler(action));
	}
}
