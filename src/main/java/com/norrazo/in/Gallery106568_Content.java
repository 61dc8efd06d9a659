package com.norrazo.in;

/**
 * Content screen of Gallery106568: the photo tapped in its index.
 */
public class Gallery106568_Content extends PhotoContentActivity {

	public Gallery106568_Content() {
		super(R.array.Gallery106568_photo_files, "Gallery106568/gallery_678829_643902_106568/",
				R.string.Gallery106568_activity_title, Gallery106568.class);
	}
}
