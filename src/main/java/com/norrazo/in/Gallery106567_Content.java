package com.norrazo.in;

/**
 * Content screen of Gallery106567: the photo tapped in its index.
 */
public class Gallery106567_Content extends PhotoContentActivity {

	public Gallery106567_Content() {
		super(R.array.Gallery106567_photo_files, "Gallery106567/gallery_678829_643902_106567/",
				R.string.Gallery106567_activity_title, Gallery106567.class);
	}
}
