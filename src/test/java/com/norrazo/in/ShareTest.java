/*
 * Robolectric tests of sharing a photo from an index grid. A long press must show a "Photo"
 * context menu. Its Share item must start an ACTION_SEND chooser whose stream Uri points into
 * FileAssetProvider. That Uri must read back the asset's exact bytes with type image/jpeg. A Uri
 * naming no asset must fail with FileNotFoundException, and the static helpers here also drive the
 * wallpaper tests.
 */
package com.norrazo.in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Long-presses the grid cell at that position and returns the context menu it shows.
	 */
	static ShadowAlertDialog longPress(AndromoActivity index, int position) {
		// Idles first so the grid is laid out and has a child at the position.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = index.findViewById(R.id.recycler);
		grid.getChildAt(position).performLongClick();

		// The context menu appears as an AlertDialog, so the most recently shown dialog is taken
		// as the menu.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
	}

	/**
	 * Each item of the menu as "group:id:title".
	 */
	static List<String> items(ShadowAlertDialog menu) {
		List<String> items = new ArrayList<>();

		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
			// For example "3:2:Share" is group 3, id 2 and title Share; the id carries the pressed
			// cell's position.
			items.add(item.getGroupId() + ":" + item.getItemId() + ":" + item.getTitle());
		}

		return items;
	}

	static byte[] readAll(InputStream input) throws Exception {
		// Closes the stream once it is read, even when reading throws.
		try (InputStream in = input) {
			return in.readAllBytes();
		}
	}

	@Test
	public void shareHandsOnAUriThatReadsAsThePhoto() throws Exception {
		Gallery106568 index = Robolectric.buildActivity(Gallery106568.class).setup().get();
		// Position 2 is the third cell, whose full-size photo is photo3.jpg.
		ShadowAlertDialog menu = longPress(index, 2);

		assertEquals("Photo", menu.getTitle());
		assertEquals(Arrays.asList("1:2:Set as wallpaper", "3:2:Share"), items(menu));

		// Index 1 is the second item, Share.
		menu.clickOnItem(1);

		Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

		String asset = "Gallery106568/gallery_678829_643902_106568/photo3.jpg";
		assertEquals("content://com.norrazo.in.provider.FileAssetProvider/" + asset, stream.toString());
		// Compares bytes rather than pixels, so the provider must hand on the asset file
		// unchanged.
		assertArrayEquals(readAll(context.getAssets().open(asset)), readAll(context.getContentResolver().openInputStream(stream)));
		assertEquals("image/jpeg", context.getContentResolver().getType(stream));
	}

	@Test(expected = FileNotFoundException.class)
	public void aPathThatNamesNoAssetIsNotFound() throws Exception {
		context.getContentResolver().openInputStream(
				Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/Gallery106568/no-such-photo.jpg"));
	}
}
