/*
 * Boots the app the way a launcher would and saves its first screen as a PNG, as a runnable start
 * check. The Backend rule starts a local server and points zxjt.server at it for the test. The
 * test checks the application class, resolves the launcher activity from the package manager's
 * launch intent, builds it through setup and idles the main looper so posted UI work runs. The
 * decor view is then drawn into a bitmap of its own size and written under target/start.
 */
package com.example.zxjt108;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.zxjt108.activity.LocationApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: `mvn -B test -Dtest=StartAppTest`. Starts the backend stand-in on 127.0.0.1,
 * launches the app as Android does (the application class and the launcher activity named by the
 * manifest) and saves the first screen to target/start/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

	@Rule
	public final Backend backend = new Backend();

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + backend.server.url());
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof LocationApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the manifest's launcher entry; asSubclass fails at once if it
		// names something that is not an Activity.
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(first, launch).setup().get();
		// Idling runs whatever the first screen posted during setup before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = screen.getWindow().getDecorView();
		// NATIVE graphics mode makes drawing produce real pixels; the qualifiers give a 360×640 dp
		// screen at xhdpi, 2 px per dp, so the decor view is about 720×1280 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start/first-screen.png");
		// mkdirs creates target/start on a fresh checkout so that the stream can open.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(first.getName() + " shown, first screen saved to " + png.getAbsolutePath());
		// The file must be non-empty, showing that the compress call wrote image data.
		assertTrue(png.length() > 0);
	}
}
