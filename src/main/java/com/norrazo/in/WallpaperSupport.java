package com.norrazo.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Which ways of setting the wallpaper the platform offers, told from android.os.Build.
 */
public final class WallpaperSupport {

	private WallpaperSupport() {
	}

	/**
	 * Whether an image can be handed by content Uri to the apps that take ACTION_ATTACH_DATA
	 * ("Set as"), which came with Android 2.0 (Eclair).
	 */
	public static boolean isAttachDataSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * Whether the system's wallpaper picker (ACTION_SET_WALLPAPER) is there, as from Android 2.1.
	 */
	public static boolean hasWallpaperChooser() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	public static void openWallpaperChooser(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
