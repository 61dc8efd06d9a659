/*
 * For each launcher entry, builds the activity and pumps the main looper for about a second so the
 * thumbnails load. It then draws the decor view into an ARGB_8888 bitmap and writes it as a PNG
 * named after the activity's simple class name. Nothing is asserted: the test fails only if a
 * screen cannot start or a file cannot be written.
 */
package com.norrazo.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here: each screen that the launcher lists runs in Robolectric, and its window is
 * drawn to target/screens/NAME.png. Run it with mvn test -Dtest=LaunchScreens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreens {

	@Test
	public void drawEachLauncherScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		File folder = new File("target/screens");
		// mkdirs returns false when the folder already exists, and its result is ignored; if the
		// folder truly cannot be made, FileOutputStream throws below.
		folder.mkdirs();

		for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(entry.activityInfo.name).asSubclass(Activity.class)).setup().get();

			// Lets the thumbnails load and the window lay out.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				// The sleeps, 50 × 20 ms or about one second in all, give work on other threads
				// time to finish, and each idle then runs what it posted.
				Thread.sleep(20);
			}

			View window = activity.getWindow().getDecorView();
			// Uses the decor view's size after layout; createBitmap throws if either side is 0.
			Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(picture));
			// com.norrazo.in.Gallery106567 gives Gallery106567.png.
			File file = new File(folder, entry.activityInfo.name.substring(entry.activityInfo.name.lastIndexOf('.') + 1) + ".png");

			try (OutputStream output = new FileOutputStream(file)) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, output);
			}

			System.out.println("wrote " + file);
		}
	}
}
