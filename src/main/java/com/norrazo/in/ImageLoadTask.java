package com.norrazo.in;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it in the ImageView if the
 * view still waits for it: its tag still equals the asset path. A recycled view that was bound to
 * another path since is left alone.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String assetPath;
	private final Resources resources;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
		this.resources = imageView.getResources();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try (InputStream input = resources.getAssets().open(assetPath)) {
			Bitmap bitmap = BitmapFactory.decodeStream(input);

			if (bitmap == null) {
				return null;
			}

			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);

			ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);

			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
