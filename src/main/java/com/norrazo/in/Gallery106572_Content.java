package com.norrazo.in;

/**
 * Content screen of Gallery106572: the photo tapped in its index.
 */
public class Gallery106572_Content extends PhotoContentActivity {

	public Gallery106572_Content() {
		super(R.array.Gallery106572_photo_files, "Gallery106572/gallery_678829_643902_106572/",
				R.string.Gallery106572_activity_title, Gallery106572.class);
	}
}
