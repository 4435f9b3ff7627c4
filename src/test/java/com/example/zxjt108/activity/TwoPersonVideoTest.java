/*
 * Drives the two-person video flow through Robolectric against the Backend rule's server. Setup
 * stores the user's ID number, enables the camera feature and builds the info screen from
 * customer, organisation and department extras. staffList opens the staff dialog so a test can
 * pick an entry. The tests cover a successful call into VideoActivity, toasts for a missing or
 * busy choice and for empty or unreachable staff lists, and the restart after the link closes.
 * BussinessCenter's static fields carry login and session state between the screens and the
 * assertions.
 */
package com.example.zxjt108.activity;

import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.bussinesscenter.BussinessCenter;
import com.example.zxjt108.Backend;
import com.example.zxjt108.R;
import com.example.zxjt108.util.SharedUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Two-person video, VideoInfoShuangActivity and the session screen VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class TwoPersonVideoTest {
	@Rule
	public final Backend backend = new Backend();
	private VideoInfoShuangActivity screen;

	@Before
	public void start() {
		// The feature is declared before the activity is built, so any camera check during its
		// creation already sees it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The first test later expects Backend.ID as the logged-in user name.
		SharedUtil.setUserIdNo(RuntimeEnvironment.getApplication(), Backend.ID);
		Intent intent = new Intent().putExtra("customer", "张三").putExtra("orgid", "1101").putExtra("nameying", "北京建国门营业部");
		// setup() runs create, start and resume, so the views are filled from the extras before
		// any test reads them.
		screen = Robolectric.buildActivity(VideoInfoShuangActivity.class, intent).setup().get();
	}

	/** Opens the staff list from the server; returns its list view. */
	private ListView staffList() throws Exception {
		// The previous dialog is kept so the wait below can tell the staff dialog apart from one
		// already shown; the check compares references, not content.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.btn_video_info_choosepersonnel).performClick();
		// Staff arrive from the server asynchronously, so the dialog appears only after the reply;
		// await polls until a different dialog is showing.
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_seledu_dialog);
	}

	/**
	 * Resolves a string resource, so toast assertions compare against the app's own text.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void choosingAnIdleStaffMemberAndCallingOpensTheSession() throws Exception {
		// The three fields come from the intent extras and the stored ID number; they are joined
		// with " / " to check all of them in one assertion.
		assertEquals("张三 / 110105199003071239 / 北京建国门营业部", ((TextView) screen.findViewById(R.id.edt_video_info_name)).getText()
				+ " / " + ((TextView) screen.findViewById(R.id.edt_video_info_cardno)).getText() + " / "
				+ ((TextView) screen.findViewById(R.id.txt_detail_yingyebu)).getText());
		ListView list = staffList();
		// Rows are built straight from the adapter: row 0 is the idle entry, whose label carries
		// its status, and row 1 is a busy entry, whose label is hidden.
		View idle = list.getAdapter().getView(0, null, list), busy = list.getAdapter().getView(1, null, list);
		assertEquals("李见证（空闲）", ((TextView) idle.findViewById(R.id.vedio_text)).getText().toString());
		assertEquals(View.GONE, busy.findViewById(R.id.vedio_text).getVisibility());

		// -1 means not logged in; resetting it lets the wait below detect the login that choosing
		// a staff member starts.
		BussinessCenter.selfUserId = -1;
		// Choosing the idle row sets the chooser button's text and also starts the connection and
		// login.
		shadowOf(list).performItemClick(0);
		assertEquals("李见证", ((TextView) screen.findViewById(R.id.btn_video_info_choosepersonnel)).getText().toString());
		await(() -> BussinessCenter.selfUserId != -1); // connected and logged in
		assertEquals(Backend.ID, BussinessCenter.selfUserName);

		screen.findViewById(R.id.btn_video_info_next).performClick();
		// The session screen starts only after the call goes through, so the test waits before
		// taking its intent.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent session = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), session.getComponent().getClassName());
		assertEquals(1001, BussinessCenter.sessionItem.getPeerUserItem());

		// the session screen opens the front camera for the own video; ending it closes the screen
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		// Camera 0 faces back and camera 1 faces front, so a last opened ID of 1 shows the front
		// camera was picked rather than the first one.
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, session).setup();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The click only marks the activity as finishing; the controller must still run pause,
		// stop and destroy for it to be released in the test.
		video.get().findViewById(R.id.btn_endsession).performClick();
		assertTrue(video.get().isFinishing());
		video.pause().stop().destroy();
	}

	@Test
	public void callingABusyStaffMemberOrNoneToasts() throws Exception {
		// With no staff member chosen, the next button only shows a toast and starts nothing.
		screen.findViewById(R.id.btn_video_info_next).performClick();
		assertEquals(text(R.string.qingxuanzekehurenyuan2), ShadowToast.getTextOfLatestToast());
		// Row 1 is the busy entry, so calling it gives the busy toast instead of a session.
		shadowOf(staffList()).performItemClick(1);
		screen.findViewById(R.id.btn_video_info_next).performClick();
		assertEquals(text(R.string.shipingjianzhengmang), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void departmentWithoutStaffAndNetworkFailureToast() throws Exception {
		// Organisation "3201" has no staff on the server, so refreshing the list ends in the
		// no-staff toast.
		screen = Robolectric.buildActivity(VideoInfoShuangActivity.class, new Intent().putExtra("orgid", "3201")).setup().get();
		screen.findViewById(R.id.btn_refresh).performClick();
		await(() -> "后台暂无视频人员，请与客服人员联系".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the next staff request fails at the network level and the
		// screen shows its network toast.
		backend.server.stop();
		screen.findViewById(R.id.btn_video_info_choosepersonnel).performClick();
		await(() -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lostLinkReopensWithTheSameDetailsAndDestroyReleasesTheScreen() {
		// A lost link restarts the same screen with the original extras and finishes the current
		// one.
		screen.OnAnyChatLinkCloseMessage(1);
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoInfoShuangActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("张三 / 1101 / 北京建国门营业部", again.getStringExtra("customer") + " / " + again.getStringExtra("orgid") + " / "
				+ again.getStringExtra("nameying"));
		assertTrue(screen.isFinishing());

		ActivityController<VideoInfoShuangActivity> reopened = Robolectric.buildActivity(VideoInfoShuangActivity.class, again).setup();
		reopened.pause().stop().destroy();
		// Once the reopened screen is destroyed, BussinessCenter.mContext no longer refers to it.
		assertNotSame(reopened.get(), BussinessCenter.mContext);
		BussinessCenter.selfUserId = -1;
		new AnyChatCoreSDK().Login(Backend.ID, "");
		// Idling the main looper delivers any queued callbacks, so selfUserId still being -1 shows
		// the login answer reached no screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, BussinessCenter.selfUserId); // no login answer reaches the closed screen
	}
}
