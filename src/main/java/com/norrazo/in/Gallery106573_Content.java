package com.norrazo.in;

/**
 * Content screen of Gallery106573: the photo tapped in its index.
 */
public class Gallery106573_Content extends PhotoContentActivity {

	public Gallery106573_Content() {
		super(R.array.Gallery106573_photo_files, "Gallery106573/gallery_678829_643902_106573/",
				R.string.Gallery106573_activity_title, Gallery106573.class);
	}
}
