package com.norrazo.in;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded images of the process, by asset path. What is missing is loaded by the
 * ImageLoadTask that the caller hands in.
 */
public final class ImageCache {

	private static ImageCache instance;

	/**
	 * Sized in kilobytes, at an eighth of the heap; the least recently used image goes first.
	 */
	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String assetPath, BitmapDrawable drawable) {
					return drawable.getBitmap().getByteCount() / 1024;
				}
			};

	private ImageCache() {
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}

		return instance;
	}

	/**
	 * The cached image for the path, or null after starting the task that loads it.
	 */
	public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(assetPath);

		if (drawable == null) {
			task.execute();
		}

		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		drawables.put(assetPath, drawable);
	}
}
