/*
 * Robolectric tests of the Set as wallpaper item in an index grid's context menu. With the storage
 * permission, the pressed photo must be copied to Pictures/FOLDER as wallpaper.jpg, or the next
 * free numbered name. An ACTION_ATTACH_DATA chooser must then start on a MediaStore Uri that reads
 * as the copy. Without the permission it is requested, directly or after a rationale dialog, and
 * only a granted result goes on. Other tests cover an Android 2.0 device that sets the wallpaper
 * itself and toasts the change, a folder that cannot be written, and an Amazon device that offers
 * only Share.
 */
package com.norrazo.in;

import static com.norrazo.in.IndexScreensTest.assetFolder;
import static com.norrazo.in.ShareTest.items;
import static com.norrazo.in.ShareTest.longPress;
import static com.norrazo.in.ShareTest.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * The one permission these tests grant, request and check for.
	 */
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Each index screen with the Pictures folder that its copies go to.
	 */
	private static final String[][] GALLERIES = {{"Gallery106567", "Photo Gallery"}, {"Gallery106568", "Sofa Modern"},
			{"Gallery106570", "Sofa Modern"}, {"Gallery106572", "Sofa Modern"}, {"Gallery106573", "Demo Gallery"}};

	private final Application application = RuntimeEnvironment.getApplication();

	/**
	 * The per-gallery folder under the shared Pictures directory, where copies are expected.
	 */
	private static File pictures(String folder) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
	}

	/**
	 * Builds and resumes an index screen from its simple class name.
	 */
	private static AndromoActivity start(String gallery) throws Exception {
		return Robolectric.buildActivity(Class.forName("com.norrazo.in." + gallery).asSubclass(AndromoActivity.class)).setup().get();
	}

	private static void setWallpaper(AndromoActivity index, int position) {
		// Item 0 is Set as wallpaper whenever the menu offers it.
		longPress(index, position).clickOnItem(0);
	}

	@Test
	public void eachIndexCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
		// Granted up front, so no request is made and the copy happens at once.
		shadowOf(application).grantPermissions(STORAGE);

		for (String[] gallery : GALLERIES) {
			File copy = new File(pictures(gallery[1]), "wallpaper.jpg");
			// Three galleries share "Sofa Modern", so an earlier copy is removed to keep the
			// expected name wallpaper.jpg rather than a numbered one.
			copy.delete();
			AndromoActivity index = start(gallery[0]);

			// Position 1 is the second cell, so photo2.jpg is expected in the copy.
			setWallpaper(index, 1);

			assertArrayEquals(gallery[0], readAll(application.getAssets().open(assetFolder(gallery[0]) + "photo2.jpg")),
					readAll(new FileInputStream(copy)));

			Intent chooser = shadowOf(index).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
			assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertEquals("image/*", attach.getType());
			// The MediaStore row that is handed on holds the photo too.
			assertArrayEquals(readAll(new FileInputStream(copy)), readAll(application.getContentResolver().openInputStream(attach.getData())));
		}
	}

	@Test
	public void withoutThePermissionItIsRequestedAndAnEmptyResultDoesNothing() throws Exception {
		AndromoActivity index = start("Gallery106570");

		// No permission is granted here, so the press must request it and write no copy.
		setWallpaper(index, 0);

		ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
		// The results fed back below use this same request code 2.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
		assertFalse(new File(pictures("Sofa Modern"), "wallpaper.jpg").exists());
		// Robolectric's permission screen.
		shadowOf(index).getNextStartedActivity();

		// An empty grant array, as for a cancelled request, must start nothing.
		index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
		assertNull(shadowOf(index).getNextStartedActivity());

		// A granted result must carry on with the copy and start the chooser.
		index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
	}

	@Test
	public void theRationaleDialogRequestsThePermissionOnlyOnOk() throws Exception {
		// Makes shouldShowRequestPermissionRationale return true, so a dialog must come before any
		// request.
		shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		AndromoActivity index = start("Gallery106573");

		setWallpaper(index, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button must close the dialog without a request.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs any handlers posted by the click before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(index).getLastRequestedPermission());

		// The permission is still missing, so a second press shows the dialog again.
		setWallpaper(index, 0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
	}

	@Test
	public void aRepeatTakesTheNextFreeName() throws Exception {
		shadowOf(application).grantPermissions(STORAGE);
		File folder = pictures("Demo Gallery");
		AndromoActivity index = start("Gallery106573");

		setWallpaper(index, 0);
		// Position 2 copies photo3.jpg, and it finds wallpaper.jpg taken, so it must get
		// wallpaper1.jpg.
		setWallpaper(index, 2);

		String[] names = folder.list();
		// list() gives no set order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertEquals(Arrays.asList("wallpaper.jpg", "wallpaper1.jpg"), Arrays.asList(names));
		assertArrayEquals(readAll(application.getAssets().open(assetFolder("Gallery106573") + "photo3.jpg")),
				readAll(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
	}

	@Test
	public void withNoChooserNorPickerTheStreamIsSetAndTheChangeToasted() throws Exception {
		shadowOf(application).grantPermissions(STORAGE);
		// Makes startActivity throw for intents that no activity resolves, so neither a chooser
		// nor the picker can start.
		shadowOf(application).checkActivities(true);
		// Puts LegacyMediaStore under MediaStore's authority, so the pre-Android 10 insert by file
		// path returns a row Uri.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
		AndromoActivity index = start("Gallery106572");
		int sdk = Build.VERSION.SDK_INT;
		// Android 2.0: "Set as" is there, the system wallpaper picker is not.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ECLAIR_0_1);

		// The SDK level is restored in finally, so a failing press cannot leave the faked level to
		// later tests.
		try {
			setWallpaper(index, 0);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}

		// The shadow WallpaperManager must hold a bitmap set for the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Sends the change broadcast directly, then expects the toast that answers it.
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCopyThatFailsIsNotOffered() throws Exception {
		shadowOf(application).grantPermissions(STORAGE);

		for (String[] gallery : GALLERIES) {
			// A file where the app's Pictures folder should be: no copy can be written.
			File folder = pictures(gallery[1]);
			folder.getParentFile().mkdirs();
			// An empty file takes the folder's name, so nothing can be written beneath it.
			folder.createNewFile();
			AndromoActivity index = start(gallery[0]);

			setWallpaper(index, 0);

			// A failed copy must start no chooser.
			assertNull(gallery[0], shadowOf(index).getNextStartedActivity());
			// Removed so the file does not block the next gallery or later tests.
			folder.delete();
		}
	}

	/**
	 * MediaStore as Android 2.0 had it: it takes a row by its file path.
	 */
	public static class LegacyMediaStore extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets row id 1 appended to the table Uri, which is enough for the caller
			// to go on.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void aRestrictedDeviceOffersOnlyShare() throws Exception {
		// isWallpaperRestricted now returns true, so the wallpaper item must be left out.
		ShadowBuild.setManufacturer("Amazon");
		AndromoActivity index = start("Gallery106567");

		// Group 3, id 0 for the cell at position 0, and Share is the only item.
		assertEquals(Arrays.asList("3:0:Share"), items(longPress(index, 0)));
	}
}
