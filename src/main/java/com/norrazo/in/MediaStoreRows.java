package com.norrazo.in;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Adds a picture that the app copied to Pictures/FOLDER to MediaStore.
 */
final class MediaStoreRows {

	private MediaStoreRows() {
	}

	/**
	 * Inserts the row that values describe by the file's path (_data). From Android 10 on,
	 * MediaStore refuses _data and names its files itself: there the row gets the file's name and
	 * Pictures folder instead, and then the file's bytes.
	 *
	 * @return the row's Uri, or null if it could not be made
	 */
	static Uri insert(ContentResolver resolver, Uri table, ContentValues values) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return resolver.insert(table, values);
		}

		File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
		ContentValues named = new ContentValues();

		named.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		named.put(MediaStore.MediaColumns.RELATIVE_PATH,
				Environment.DIRECTORY_PICTURES + File.separator + file.getParentFile().getName());

		Uri uri = resolver.insert(table, named);

		if (uri != null) {
			try (OutputStream output = resolver.openOutputStream(uri)) {
				Files.copy(file.toPath(), output);
			} catch (IOException e) {
				e.printStackTrace();

				return null;
			}
		}

		return uri;
	}
}
