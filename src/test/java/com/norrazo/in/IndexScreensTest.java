/*
 * Robolectric tests of the gallery index screens and the image loading under them. One test finds
 * every launcher screen of the package, expects five, and checks each one's title, hidden ad
 * layout, four-column grid and decoded thumbnails, with each view's tag cleared. Another checks
 * that an image already in ImageCache is shown during layout. A third checks that a finished
 * ImageLoadTask leaves alone a view whose tag changed, yet still caches the image. Its static
 * helpers decode assets and build gallery asset folders for the other test classes too.
 */
package com.norrazo.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreensTest {

	private Context context;

	@Before
	public void runImageTasksInPlace() {
		context = RuntimeEnvironment.getApplication();
		// doInBackground runs where execute() is called; onPostExecute still waits for the main
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Decodes the raw asset as ImageLoadTask does, so a test can compare pixels with sameAs
	 * against what a view shows.
	 */
	static Bitmap decodeAsset(Context context, String assetPath) throws IOException {
		try (InputStream input = context.getAssets().open(assetPath)) {
			return BitmapFactory.decodeStream(input);
		}
	}

	/**
	 * Follows the pattern the _Content classes pass in: "Gallery106570" gives
	 * "Gallery106570/gallery_678829_643902_106570/".
	 */
	static String assetFolder(String gallery) {
		return gallery + "/gallery_678829_643902_" + gallery.substring("Gallery".length()) + "/";
	}

	/**
	 * Resolves an array resource by name at run time, so tests can loop over galleries named as
	 * strings; an unknown name gives id 0, and getStringArray then throws.
	 */
	static String[] array(Context context, String name) {
		return context.getResources().getStringArray(
				context.getResources().getIdentifier(name, "array", context.getPackageName()));
	}

	@Test
	public void eachLauncherScreenShowsItsTitleAndThumbnailGrid() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(launcher, 0);

		// Exactly five launcher entries are expected, one for each gallery tested here.
		assertEquals(5, entries.size());

		for (ResolveInfo entry : entries) {
			// The simple class name, such as Gallery106567, is also the prefix of that gallery's
			// resource names.
			String gallery = entry.activityInfo.name.substring("com.norrazo.in.".length());
			ActivityController<?> controller =
					Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(AppCompatActivity.class)).setup();
			AppCompatActivity activity = (AppCompatActivity) controller.get();
			// Drains posted work, including each thumbnail task's onPostExecute, before the grid
			// is inspected.
			shadowOf(Looper.getMainLooper()).idle();

			int titleId = context.getResources().getIdentifier(gallery + "_activity_title", "string", context.getPackageName());
			assertEquals(context.getString(titleId), activity.getSupportActionBar().getTitle());
			assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

			RecyclerView grid = activity.findViewById(R.id.recycler);
			// The default 320x470 display: thumbnails of min(106, 156) px, 320 / 106 = 3.02
			// rounded up to 4 columns.
			assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

			String[] thumbnails = array(context, gallery + "_photo_index_files");
			// Expects a laid-out cell for every thumbnail, so the whole grid must fit on the test
			// display.
			assertEquals(thumbnails.length, grid.getChildCount());

			for (int i = 0; i < thumbnails.length; i++) {
				ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
				Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();

				assertTrue(gallery + " " + thumbnails[i],
						decodeAsset(context, assetFolder(gallery) + thumbnails[i]).sameAs(shown));
				// A null tag shows the image was set, since the tag is cleared right after the
				// drawable.
				assertNull(thumbnail.getTag());
			}

			// Each screen is torn down before the next gallery's screen is built.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void aCachedThumbnailIsShownAtOnce() throws IOException {
		String path = assetFolder("Gallery106570") + "thumb_photo2.jpg";
		BitmapDrawable cached = new BitmapDrawable(context.getResources(), decodeAsset(context, path));
		// Seeded before the screen starts, so getDrawable finds the image and no task is needed
		// for this cell.
		ImageCache.getInstance(context).put(path, cached);

		Gallery106570 activity = Robolectric.buildActivity(Gallery106570.class).setup().get();
		// Laid out, but no task has posted its result yet.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.thumbnail);

		// assertSame proves that the cached object itself is shown, not a fresh decode of the same
		// asset.
		assertSame(cached, thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void aLoadedImageSkipsAViewReboundToAnotherPath() throws Exception {
		String path = assetFolder("Gallery106567") + "thumb_photo3.jpg";
		ImageView view = new ImageView(context);
		view.setTag(path);
		ImageLoadTask task = new ImageLoadTask(view, path);
		// With the in-place executor, the decode and the cache put are done when execute()
		// returns; only onPostExecute waits for the looper.
		task.execute();
		// Rebinding before the looper runs acts like a recycled view, so onPostExecute sees a tag
		// that no longer equals the path.
		view.setTag("another photo");
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(view.getDrawable());
		assertEquals("another photo", view.getTag());
		// get() returns the decoded drawable, and the cache returns that same object, so the load
		// was kept although the view was skipped.
		assertSame(task.get(), ImageCache.getInstance(context).getDrawable(path, new ImageLoadTask(view, path)));
	}
}
