package com.norrazo.in;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which can't be had here: no ads are served, and the ad slot is
 * hidden.
 */
public final class AdLoader {

	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adSlot) {
		if (adSlot != null) {
			adSlot.setVisibility(View.GONE);
		}
	}
}
