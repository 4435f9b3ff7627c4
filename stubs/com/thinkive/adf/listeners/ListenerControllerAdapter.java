// Stand-in for the thinkive ADF framework's ListenerControllerAdapter (base of a screen's controllers).
package com.thinkive.adf.listeners;

import android.content.Context;
import android.view.View;

/**
 * A controller gets views through register(moduleId, view) from BasicActivity.registerListener,
 * which first sets the registering screen as its context.
 */
public class ListenerControllerAdapter {
	private Context context;

	public void register(int moduleId, View view) {
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
