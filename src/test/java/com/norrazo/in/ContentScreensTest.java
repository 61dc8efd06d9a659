/*
 * Robolectric tests of the path from an index grid to a content screen and back. A tap on a
 * thumbnail must start the gallery's _Content screen with the tapped position and CLEAR_TOP. That
 * screen must show the full-size photo under the index's title, with Up enabled. Up must return to
 * the index, which itself has no Up. Image tasks decode on the calling thread, so photos are ready
 * once the main looper is idled.
 */
package com.norrazo.in;

import static com.norrazo.in.IndexScreensTest.assetFolder;
import static com.norrazo.in.IndexScreensTest.decodeAsset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentScreensTest {

	private static final String[] GALLERIES = {"Gallery106567", "Gallery106568", "Gallery106570", "Gallery106572", "Gallery106573"};

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void runImageTasksInPlace() {
		// Runs each AsyncTask's background step inside execute(), while onPostExecute is still
		// posted to the main looper that the tests idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void aTapOpensTheContentScreenWithThatPhoto() throws Exception {
		for (String gallery : GALLERIES) {
			AndromoActivity index = Robolectric.buildActivity(
					Class.forName("com.norrazo.in." + gallery).asSubclass(AndromoActivity.class)).setup().get();
			// Lets the grid lay out and the thumbnail tasks post their images before a cell is
			// tapped.
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView grid = index.findViewById(R.id.recycler);

			// Child 1 is the second cell, so the intent must carry position 1 and the content
			// screen must show photo2.jpg.
			grid.getChildAt(1).performClick();

			Intent started = shadowOf(index).getNextStartedActivity();
			assertEquals("com.norrazo.in." + gallery + "_Content", started.getComponent().getClassName());
			assertEquals(1, started.getIntExtra("index_position", -1));
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

			// Built from the very intent the tap started, so the content screen reads that
			// intent's index_position extra.
			AndromoActivity content = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(AndromoActivity.class), started).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ImageView photo = content.findViewById(R.id.photo);

			assertTrue(gallery, decodeAsset(context, assetFolder(gallery) + "photo2.jpg")
					.sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
			// Both titles come from the gallery's activity_title string, so they must match.
			assertEquals(index.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
			assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		}
	}

	@Test
	public void upReturnsToTheIndexScreenAndTheIndexHasNoUp() {
		Gallery106572_Content content = Robolectric.buildActivity(Gallery106572_Content.class,
				new Intent(context, Gallery106572_Content.class).putExtra("index_position", 0)).setup().get();

		// Goes through AndromoActivity.onOptionsItemSelected, which finds Gallery106572 in the
		// parent array, starts it and finishes this screen.
		shadowOf(content).clickMenuItem(android.R.id.home);

		Intent started = shadowOf(content).getNextStartedActivity();
		assertEquals(Gallery106572.class.getName(), started.getComponent().getClassName());
		assertTrue(content.isFinishing());

		Gallery106572 index = Robolectric.buildActivity(Gallery106572.class).setup().get();
		// The index must lack the Up flag, and a home click on it must start nothing.
		assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		shadowOf(index).clickMenuItem(android.R.id.home);
		assertEquals(null, shadowOf(index).getNextStartedActivity());
	}
}
