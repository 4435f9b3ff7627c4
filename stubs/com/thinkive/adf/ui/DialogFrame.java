// Stand-in for the thinkive ADF framework's DialogFrame (the app's one wait dialog).
package com.thinkive.adf.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * There is one wait dialog in the app: any DialogFrame closes the one another DialogFrame opened.
 */
public class DialogFrame {
	private static ProgressDialog waitDialog;
	private final Context context;

	public DialogFrame(Context context) {
		this.context = context;
	}

	public void waitDialog(String title, String text, boolean cancelable) {
		unWaitDialog();
		waitDialog = new ProgressDialog(context);
		waitDialog.setTitle(title);
		waitDialog.setMessage(text);
		waitDialog.setCancelable(cancelable);
		waitDialog.show();
	}

	public void unWaitDialog() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
			waitDialog = null;
		}
	}
}
