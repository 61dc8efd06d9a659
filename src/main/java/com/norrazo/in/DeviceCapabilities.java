package com.norrazo.in;

import android.os.Build;

/**
 * What the device lets the app do, told from android.os.Build alone.
 */
public final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/**
	 * Amazon's Fire devices don't let apps set the wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
