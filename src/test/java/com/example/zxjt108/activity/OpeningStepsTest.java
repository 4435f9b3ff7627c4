/*
 * Walks the steps after login, each against the Backend rule's server: ID photos in
 * UploadIdnoActivity, the form in SelEducationActivity, the video choice in VideoReadyActivity and
 * the video info screen. photograph answers the camera intent with a small bitmap, and choose
 * picks from list dialogs; both wait until the screen can respond. Some tests point zxjt.server at
 * a closed address and back, to show that a network failure closes the progress dialog and a retry
 * works. zxjt.videoType set to "2" selects the two-person video route.
 */
package com.example.zxjt108.activity;

import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.thinkive.testOffline.video.activities.OfflineVideoActivity;
import com.example.zxjt108.Backend;
import com.example.zxjt108.R;
import com.example.zxjt108.info.BasicInfo;
import com.example.zxjt108.util.RequestFunc;
import com.example.zxjt108.util.SharedUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ID photos, basic info, video choice and video info against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpeningStepsTest {
	@Rule
	public final Backend backend = new Backend();

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Answers the camera intent of the last tap with a photo, as the camera app does. */
	private static void photograph(Activity a) {
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The result carries a 64×40 bitmap under the "data" extra, the thumbnail form of an
		// ACTION_IMAGE_CAPTURE result.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
		// Delivers the result to the activity as if the camera had returned, which starts the
		// upload.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void idPhotosAreTakenUploadedAndShownThenBasicInfoFollows() throws Exception {
		// Logs in first so the uploads have a session.
		backend.login();
		UploadIdnoActivity upload = Robolectric.buildActivity(UploadIdnoActivity.class).setup().get();
		upload.findViewById(R.id.btn_seledu_next).performClick();
		// Tapping next before any photo asks the server, whose toast names the missing photo.
		await(() -> toast() != null);
		assertTrue(toast(), toast().startsWith("尚未上传"));
		assertNull(next(upload));

		// Reset so the wait below matches this upload's success toast.
		ShadowToast.reset();
		upload.findViewById(R.id.img_front).performClick();
		photograph(upload);
		assertNotNull(((ImageView) upload.findViewById(R.id.img_front)).getDrawable());
		await(() -> "上传成功".equals(toast()));
		upload.findViewById(R.id.btn_seledu_next).performClick();
		// With only the front stored, next names the back photo as missing.
		await(() -> toast().contains("身份证反面照片"));

		ShadowToast.reset();
		upload.findViewById(R.id.img_back).performClick();
		photograph(upload);
		await(() -> "上传成功".equals(toast()));
		upload.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> upload.isFinishing());
		assertEquals(SelEducationActivity.class.getName(), next(upload).getComponent().getClassName());

		// Coming back to the step shows the photos already stored.
		UploadIdnoActivity again = Robolectric.buildActivity(UploadIdnoActivity.class).setup().get();
		ImageView back = again.findViewById(R.id.img_back);
		// A fresh screen loads the stored photos asynchronously; the back photo appears once it
		// arrives.
		await(() -> back.getDrawable() != null);
	}

	@Test
	public void refusedUploadLeavesThePhotoToTakeAgain() throws Exception {
		// Only the ID is stored, with no login, so the server refuses the upload with a
		// session-expired toast.
		SharedUtil.setUserIdNo(RuntimeEnvironment.getApplication(), Backend.ID);
		UploadIdnoActivity upload = Robolectric.buildActivity(UploadIdnoActivity.class).setup().get();
		upload.findViewById(R.id.img_front).performClick();
		photograph(upload);
		await(() -> toast() != null && toast().contains("会话已失效"));
		upload.findViewById(R.id.img_front).performClick();
		// After the refusal, tapping the photo opens the camera again.
		assertNotNull(shadowOf(upload).getNextStartedActivityForResult());
	}

	@Test
	public void basicInfoChecksItsFormInOrderThenSaves() throws Exception {
		backend.login();
		SelEducationActivity info = Robolectric.buildActivity(SelEducationActivity.class).setup().get();
		assertNull(info.getActionBar()); // the screen's own title bar only
		EditText name = info.findViewById(R.id.et_name), place = info.findViewById(R.id.et_native_place);
		EditText pass = info.findViewById(R.id.et_pass), sure = info.findViewById(R.id.et_surepass);
		// Resource names of the expected toasts, in the order the screen checks its fields.
		String[] expected = { "name_isnotnull", "native_place_isnotnull", "native_palce_isnotchinese",
				"native_palce_isnot4", "edu_isnotnull", "pro_isnotnull", "indetur_isnotnull", "jiaopasss",
				"jiaopasss2", "jiaopasss3" };
		// fill[i] cures the problem that expected[i] reports, so each tap reveals the next check.
		// For example, Beijing fails the Chinese check, and 北京 then fails the next check, which
		// 北京市朝阳区 passes. The final null leaves jiaopasss3 as the last toast.
		Runnable[] fill = { () -> name.setText(Backend.NAME), () -> place.setText("Beijing"),
				() -> place.setText("北京"), () -> place.setText("北京市朝阳区"), () -> choose(info, R.id.rl_edu_layout, 2),
				() -> choose(info, R.id.rl_pro, 1), () -> choose(info, R.id.rl_indusrty, 0),
				() -> { pass.setText("123456"); sure.setText("654321"); }, () -> sure.setText("123456"), null };
		for (int i = 0; i < expected.length; i++) {
			info.findViewById(R.id.btn_seledu_next).performClick();
			// Resource ids are looked up by name at run time, so the expected text always matches
			// the current strings.
			int id = info.getResources().getIdentifier(expected[i], "string", info.getPackageName());
			assertEquals(info.getString(id), toast());
			if (fill[i] != null) {
				fill[i].run();
			}
		}
		// Item 2 of the education list is shown as 本科.
		assertEquals("本科", ((TextView) info.findViewById(R.id.txt_seledu_seledu)).getText().toString());

		// The server refuses a password that is not six digits.
		((android.widget.CheckBox) info.findViewById(R.id.check)).setChecked(true);
		// With the box ticked and both fields matching, five digits pass the form's checks but are
		// refused by the server.
		pass.setText("12345");
		sure.setText("12345");
		info.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> "交易密码须为6位数字".equals(toast()));
		pass.setText("123456");
		sure.setText("123456");
		// The check passes, the save then fails on the network: the progress dialog closes, and a new tap saves.
		info.findViewById(R.id.btn_seledu_next).performClick();
		// Switched only after the tap, so the password check already sent reaches the live server
		// and the save that follows hits the closed address.
		System.setProperty("zxjt.server", Backend.closedServer());
		await(() -> "请检查您的网络".equals(toast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restored to the live server so the second tap saves.
		System.setProperty("zxjt.server", backend.server.url());
		info.findViewById(R.id.btn_seledu_next).performClick();
		await(() -> info.isFinishing());
		assertEquals(VideoReadyActivity.class.getName(), next(info).getComponent().getClassName());
		// Reads the saved form back from the server: industry item 0 is stored as "1".
		assertEquals("1", Backend.answer((Backend.Call<BasicInfo>) (l, e) -> RequestFunc.getBasicInfo(Backend.ID, l, e))
				.geBasicInfoBean().getPersonInfoDetail().getIndustry());
	}

	/** Opens the list dialog of a row (once the lists have arrived) and picks an item. */
	private static void choose(Activity a, int row, int item) {
		// Taps repeat until a dialog shows, because the lists load asynchronously and an early tap
		// opens nothing.
		await(() -> {
			a.findViewById(row).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing();
		});
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_seledu_dialog);
		// populateItems builds the list's child views so the shadow can click an item; the dialog
		// must close after the pick.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(item);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps next on the video choice until the screen it starts carries extra: a tap before the answers have arrived starts it without. */
	private static Intent choice(VideoReadyActivity ready, String extra) {
		// A one-element array so the lambda can pass the last started intent out.
		Intent[] started = new Intent[1];
		await(() -> {
			ready.findViewById(R.id.btn_video_ready_next).performClick();
			started[0] = next(ready);
			return started[0] != null && started[0].getStringExtra(extra) != null;
		});
		return started[0];
	}

	@Test
	public void videoChoiceFollowsTheVideoTypeAndAsksBeforeLeaving() throws Exception {
		// basicInfo stores the form for the logged-in cookie, giving the video screens a name and
		// an ID.
		Backend.basicInfo(backend.login());
		Intent offline = choice(Robolectric.buildActivity(VideoReadyActivity.class).setup().get(), "longestTime");
		assertEquals(OfflineVideoActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals(Backend.NAME, offline.getStringExtra("user_name"));
		assertTrue(offline.getStringExtra("text").contains(Backend.ID));
		assertTrue(Integer.parseInt(offline.getStringExtra("shortestTime")) < Integer.parseInt(offline.getStringExtra("longestTime")));

		// Video type "2" sends next to the two-person screen with the department's org id.
		System.setProperty("zxjt.videoType", "2");
		VideoReadyActivity two = Robolectric.buildActivity(VideoReadyActivity.class).setup().get();
		Intent shuang = choice(two, "orgid");
		assertEquals(VideoInfoShuangActivity.class.getName(), shuang.getComponent().getClassName());
		assertEquals("1101", shuang.getStringExtra("orgid"));

		two.findViewById(R.id.btn_back).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// Negative keeps the screen and starts nothing; positive later empties the cookie and
		// starts home.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertNull(next(two));
		two.findViewById(R.id.btn_back).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.zxjt108.activity.ACTION_START", next(two).getAction());
		assertEquals("", SharedUtil.getCookie(two));
	}

	@Test
	public void videoInfoShowsNameAndIdThenOpensTheOfflineVideo() throws Exception {
		Backend.basicInfo(backend.login());
		VideoInfoActivity info = Robolectric.buildActivity(VideoInfoActivity.class).setup().get();
		TextView name = info.findViewById(R.id.edt_video_info_name);
		await(() -> Backend.NAME.equals(name.getText().toString()));
		assertEquals(Backend.ID, ((TextView) info.findViewById(R.id.edt_video_info_cardno)).getText().toString());

		// With the camera feature off, the screen shows a toast and starts nothing.
		shadowOf(info.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		info.findViewById(R.id.btn_video_info_next).performClick();
		assertEquals("您的手机没有摄像头！", toast());
		shadowOf(info.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		info.findViewById(R.id.btn_video_info_next).performClick();
		Intent video = next(info);
		assertEquals(OfflineVideoActivity.class.getName(), video.getComponent().getClassName());
		// This screen passes fixed duration limits: 20 longest, 5 shortest.
		assertEquals("20", video.getStringExtra("longestTime"));
		assertEquals("5", video.getStringExtra("shortestTime"));
		assertEquals(Backend.NAME, video.getStringExtra("user_name"));
	}
}
