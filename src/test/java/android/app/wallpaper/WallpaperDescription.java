package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test stand-in for an Android 16 class that SDK 35 lacks: Robolectric 4.18.1's
 * ShadowWallpaperManager names it, so without it WallpaperManager can't load on SDK 35. Nothing
 * makes one here.
 */
public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return null;
	}
}
