package com.norrazo.in;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the index screens open.
 */
public final class IntentLauncher {

	private IntentLauncher() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
