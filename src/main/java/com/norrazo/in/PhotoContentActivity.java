package com.norrazo.in;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Content screen of a gallery: shows the full-size photo at the "index_position" that the index
 * screen's tap hands on. Up returns to that index screen.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

	private static ParentChecker parentChecker = new ParentChecker();

	private final int photoArrayId;
	private final String assetFolder;
	private final int titleId;
	private final Class<? extends AndromoActivity> indexScreen;

	/**
	 * @param photoArrayId the gallery's full-size photos, in the order of its index
	 * @param assetFolder the asset folder that holds them, ending with "/"
	 * @param titleId the gallery's title
	 * @param indexScreen the gallery's index screen, the parent of this one
	 */
	protected PhotoContentActivity(int photoArrayId, String assetFolder, int titleId,
			Class<? extends AndromoActivity> indexScreen) {
		this.photoArrayId = photoArrayId;
		this.assetFolder = assetFolder;
		this.titleId = titleId;
		this.indexScreen = indexScreen;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return new String[]{indexScreen.getName()};
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Content";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(titleId);

		int position = getIntent().getIntExtra("index_position", 0);
		String path = assetFolder + getResources().getStringArray(photoArrayId)[position];
		ImageView photo = findViewById(R.id.photo);

		// As in the index grid: the tag marks the path the view waits for until the image is set.
		photo.setTag(path);

		BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));

		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
	}
}
