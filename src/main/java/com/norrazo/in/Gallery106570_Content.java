package com.norrazo.in;

/**
 * Content screen of Gallery106570: the photo tapped in its index.
 */
public class Gallery106570_Content extends PhotoContentActivity {

	public Gallery106570_Content() {
		super(R.array.Gallery106570_photo_files, "Gallery106570/gallery_678829_643902_106570/",
				R.string.Gallery106570_activity_title, Gallery106570.class);
	}
}
