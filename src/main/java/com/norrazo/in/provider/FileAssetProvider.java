/*
 * Serves the app's assets to content resolvers. openAssetFile strips the leading slash from the
 * Uri path and opens that asset as a file descriptor. getType guesses the MIME type from the
 * path's extension. query, insert, delete and update change nothing and return null or 0.
 */
package com.norrazo.in.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Lets other apps read the app's assets, such as a shared photo:
 * content://com.norrazo.in.provider.FileAssetProvider/ASSET_PATH. The assets are stored
 * uncompressed, so openFd can hand them on.
 */
public class FileAssetProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// A Uri path such as /Gallery106568/photo3.jpg becomes Gallery106568/photo3.jpg, the
			// relative form AssetManager expects; openFd throws an IOException for an absent
			// asset.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		} catch (IOException e) {
			// Content resolvers report an unreadable Uri as FileNotFoundException, so any
			// IOException from openFd is rethrown as one.
			throw new FileNotFoundException("No asset for " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Judged only by the extension, so .jpg gives image/jpeg and an unknown extension gives
		// null.
		return URLConnection.guessContentTypeFromName(uri.getPath());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
