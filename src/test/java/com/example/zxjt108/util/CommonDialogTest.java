/*
 * Builds CommonDialog on a plain Robolectric activity and checks that its setters fill the title,
 * text, icon, buttons and paddings of its layout. setPadding applies to the info layout and
 * setDialogPadding to the outer dialog view. Info can be given as a view or as text, and each call
 * replaces what the info view holds, so it keeps one child.
 */
package com.example.zxjt108.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxjt108.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's general dialog. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

	/**
	 * JUnit makes a new test instance for each method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void showsTitleInfoIconAndButtonsWithTheirListeners() {
		CommonDialog dialog = new CommonDialog(activity);
		final StringBuilder clicks = new StringBuilder();
		dialog.setTitle("提示");
		dialog.setInfo("确定要退出吗？");
		dialog.setIcon(R.drawable.public_btn);
		dialog.setButton1("确定", v -> clicks.append('1'));
		dialog.setButton2("取消", v -> clicks.append('2'));
		dialog.setPadding(1, 2, 3, 4);
		dialog.setDialogPadding(5, 6, 7, 8);
		dialog.show();

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView info = (TextView) dialog.findViewById(android.R.id.text1);
		assertEquals("提示", title.getText().toString());
		assertEquals("确定要退出吗？", info.getText().toString());
		assertTrue(info.isShown() && title.isShown());
		assertEquals(View.VISIBLE, ((ImageView) dialog.findViewById(android.R.id.icon)).getVisibility());
		assertEquals("确定", dialog.getButton1().getText().toString());
		// A button that was never set comes back as null, and its view stays hidden.
		assertNull(dialog.getButton3());
		assertEquals(View.GONE, dialog.findViewById(android.R.id.button3).getVisibility());
		// setPadding's fourth value is the bottom padding of the info layout; setDialogPadding's
		// first value is the left padding of the dialog view.
		assertEquals(4, dialog.findViewById(R.id.relativelayout_dialog_infolayout).getPaddingBottom());
		assertEquals(5, dialog.findViewById(R.id.relativelayout_dialog_view).getPaddingLeft());

		// Clicking in reverse order makes "21" prove that each listener is tied to its own button;
		// clicking does not dismiss the dialog.
		dialog.getButton2().performClick();
		dialog.getButton1().performClick();
		assertEquals("21", clicks.toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void infoViewIsReplacedByInfoTextAndSetViewReplacesTheContent() {
		CommonDialog dialog = new CommonDialog(activity);
		RelativeLayout infoView = (RelativeLayout) dialog.findViewById(R.id.relativelayout_dialog_infoview);
		View extra = new TextView(activity);
		dialog.setInfo(extra);
		// A view passed to setInfo is placed inside the info view.
		assertSame(infoView, extra.getParent());
		dialog.setInfo(R.string.sure);
		// Text replaces that view and detaches it, leaving a single text child.
		assertNull(extra.getParent());
		assertEquals(1, infoView.getChildCount());
		dialog.setInfo("再次"); // a second text keeps the text line
		assertEquals("再次", ((TextView) infoView.getChildAt(0)).getText().toString());

		View content = new Button(activity);
		dialog.setView(content);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relativelayout_dialog_infolayout);
		// setView makes the given view the only child of the info layout and makes the layout
		// visible.
		assertEquals(1, layout.getChildCount());
		assertSame(content, layout.getChildAt(0));
		assertEquals(View.VISIBLE, layout.getVisibility());
	}
}
