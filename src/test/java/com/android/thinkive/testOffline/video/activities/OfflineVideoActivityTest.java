/*
 * Drives OfflineVideoActivity under Robolectric through recording, stopping, deleting and
 * uploading, and through start and camera failures. Each test registers a back camera 0 and a
 * front camera 1 with ShadowCamera, builds the screen with the recording limits and user fields as
 * intent extras, and then gives it window focus. The first test logs in and saves basic info
 * through the Backend rule, so the upload has a session and a client record to work with. The
 * second test runs with a shadow recorder whose prepare throws. Results are read from toasts, view
 * visibility and private fields fetched by reflection.
 */
package com.android.thinkive.testOffline.video.activities;

import static com.example.zxjt108.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.zxjt108.Backend;
import com.example.zxjt108.R;
import com.example.zxjt108.activity.VideoPassActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Record with Robolectric's camera and recorder, a stop before the minimum, delete, upload. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoActivityTest {
	/**
	 * Starts the local backend server for each test and points the app at it through the
	 * zxjt.server property, which the login and the upload both depend on.
	 */
	@Rule
	public final Backend backend = new Backend();

	/**
	 * performClick runs the view's click listener at once on the test thread, so a check right
	 * after a tap sees its direct effect; work the listener posts needs the looper idled.
	 */
	private static void tap(OfflineVideoActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The screen with a back camera 0 and a front camera 1, focused. */
	private static ActivityController<OfflineVideoActivity> open(String cookie) {
		// The cameras are registered before the activity is built so its camera lookup finds both;
		// the first test expects it to open id 1, the front-facing one.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// The limits go in as strings; with shortestTime "1", a stop before one second of
		// recording is refused with a toast.
		Intent intent = new Intent().putExtra("longestTime", "10").putExtra("shortestTime", "1")
				.putExtra("jsessionid", cookie).putExtra("user_name", Backend.NAME)
				.putExtra("idno", Backend.ID).putExtra("text", "本人自愿开户");
		// Focus is given last; the focus loss and regain steps later in the tests rely on the
		// screen starting out focused.
		return Robolectric.buildActivity(OfflineVideoActivity.class, intent).setup().windowFocusChanged(true);
	}

	@Test
	public void recordsDeletesAndUploadsTheVideo() throws Exception {
		// The cookie goes to the screen as the jsessionid extra, and basicInfo gives the server a
		// record for Backend.ID to attach the upload to.
		String cookie = backend.login();
		Backend.basicInfo(cookie);
		ActivityController<OfflineVideoActivity> screen = open(cookie);
		OfflineVideoActivity video = screen.get();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		tap(video, R.id.btn_upload);
		assertEquals("亲，您还没有录制视频，请视频录制完成再进行上传操作", ShadowToast.getTextOfLatestToast());
		tap(video, R.id.btn_video);
		// Starting a recording configures the private recorder, and the shadow keeps the audio bit
		// rate that was set on it.
		assertEquals(48000, shadowOf((MediaRecorder) ReflectionHelpers.getField(video, "mMediarecorder")).getAudioEncodingBitRate());
		// A stop right after the start is below the one-second minimum, so the cancel button stays
		// visible and recording goes on.
		tap(video, R.id.btn_video_cancel);
		assertEquals("录制时间不得少于1秒", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, video.findViewById(R.id.btn_video_cancel).getVisibility());
		TextView time = video.findViewById(R.id.tv_record_time);
		// The timer is driven from the main looper, so await idles it until the label reads 00:01;
		// only then is the second stop accepted and the stop panel shown.
		await(() -> "00:01".equals(time.getText().toString()));
		tap(video, R.id.btn_video_cancel);
		assertEquals(View.VISIBLE, video.findViewById(R.id.linear_stop).getVisibility());

		tap(video, R.id.btn_delete);
		assertEquals("删除视频成功", ShadowToast.getTextOfLatestToast());
		// Deleting sets videoFlag back to "1", the same value it holds before any recording, and
		// resets the timer label.
		assertEquals("1", video.videoFlag);
		assertEquals("00:00", time.getText().toString());

		// Focus lost before the minimum: the take is deleted, its timer stops, start is offered again.
		tap(video, R.id.btn_video);
		screen.windowFocusChanged(false);
		// Real time passes before the looper is idled, so any timer tick still scheduled would
		// run; an unchanged 00:00 shows the timer was stopped.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00", time.getText().toString());
		assertEquals(View.VISIBLE, video.findViewById(R.id.btn_video).getVisibility());
		// Focus comes back so that the next start finds the screen focused again.
		screen.windowFocusChanged(true);

		tap(video, R.id.btn_video);
		await(() -> "00:01".equals(time.getText().toString()));
		tap(video, R.id.btn_video_cancel);
		// No file from the recorder: nothing is sent.
		tap(video, R.id.btn_upload);
		// The upload fails locally and the activity keeps running, so the user can delete and
		// record again.
		assertEquals("视频文件读取失败，请删除后重新录制", ShadowToast.getTextOfLatestToast());
		assertFalse(video.isFinishing());
		// The device's recorder leaves the take in this file; Robolectric's writes nothing.
		try (FileOutputStream out = new FileOutputStream(new File(video.getFilesDir(), "openAccount.mp4"))) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		}
		tap(video, R.id.btn_upload);
		// The upload runs off the test thread; await idles the looper until the activity finishes,
		// and only then are the success toast and the started VideoPassActivity checked.
		await(() -> video.isFinishing());
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(VideoPassActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
	}

	/** A recorder whose prepare fails, as a busy microphone makes it. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		/**
		 * prepare throws, so every recording start in this test fails before the recorder runs.
		 */
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("busy");
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void failedStartAndFailingCameraLeaveAnIdleScreen() {
		// This test never logs in, so the cookie is just a placeholder and only local screen state
		// is checked.
		ActivityController<OfflineVideoActivity> screen = open("none");
		OfflineVideoActivity video = screen.get();
		// The failed start leaves the screen idle: videoFlag stays "1", the start button is
		// enabled and visible, and the camera is still held.
		tap(video, R.id.btn_video);
		assertEquals("1", video.videoFlag);
		assertTrue(video.findViewById(R.id.btn_video).isEnabled());
		assertEquals(View.VISIBLE, video.findViewById(R.id.btn_video).getVisibility());
		assertNotNull(ReflectionHelpers.getField(video, "mCamera"));

		// A camera without preview sizes fails every setup: opening gives up after one more try.
		shadowOf(Camera.open(1).getParameters()).initSupportedPreviewSizes();
		// Losing and regaining focus makes the screen set up the camera again; with every setup
		// failing, it ends up holding no camera.
		screen.windowFocusChanged(false).windowFocusChanged(true);
		assertNull(ReflectionHelpers.getField(video, "mCamera"));
	}
}
