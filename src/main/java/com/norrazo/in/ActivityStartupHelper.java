package com.norrazo.in;

import android.app.Activity;

/**
 * Reads the state a screen starts in.
 */
public final class ActivityStartupHelper {

	private ActivityStartupHelper() {
	}

	/**
	 * The screen's display mode: its current orientation, Configuration.ORIENTATION_PORTRAIT or
	 * ORIENTATION_LANDSCAPE.
	 */
	public static int getDisplayMode(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}
}
