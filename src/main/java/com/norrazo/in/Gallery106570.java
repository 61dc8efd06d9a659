/*
 * Shows the photos listed in a string resource array as a grid of square thumbnails loaded from
 * app assets. Tapping a thumbnail opens a content activity at that index, and a long press opens a
 * context menu with wallpaper and share actions. The wallpaper action checks or requests storage
 * permission, keeping the chosen position in a field until the result arrives, and then calls
 * applyWallpaper. applyWallpaper either streams the asset to WallpaperManager or copies it into
 * the public pictures folder, finds or creates a MediaStore row and offers it through an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag is shared with a broadcast receiver, which
 * is registered in onCreate and unregistered in onDestroy, so a success toast shows only after a
 * stream-based set.
 */
package com.norrazo.in;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Index activity for the photo gallery.
 */
public class Gallery106570 extends AndromoActivity {

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	RecyclerView.LayoutManager layoutManager;

	protected RecyclerView recyclerView;

	PhotoAdapter photoAdapter;

	@Override
	protected boolean isParentReachable() {
		// The static checker is shared by all instances of this activity and is asked with the
		// fixed key "material".
		return parentChecker.isReachable(this, "material");
	}

	int displayMode = -1;
	private int lastSelectedIndex = -1;
	/**
	 * Read once when the activity is constructed. It decides whether the wallpaper menu entry is
	 * added and whether the menu listener is attached, and applyWallpaper returns at once when it
	 * is false.
	 */
	private boolean isWallpaperSupported = (!DeviceCapabilities.isWallpaperRestricted());
	/**
	 * No shown code assigns this again, so the share entry and the context menu listener stay
	 * enabled.
	 */
	private boolean isShareEnabled = true;

	/**
	 * Set to true just before a stream-based wallpaper set, and set back to false either on an
	 * IOException or by the receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to 2 before the rationale dialog, which passes it to requestPermissions.
	 * onRequestPermissionsResult only handles code 2.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the adapter position while the asynchronous permission request is pending, so the
	 * result callback knows which photo to apply.
	 */
	private int pendingWallpaperPosition;

	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid with columnCount columns. 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity(){
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Index";
	}

	@Override
	protected void setContentView(){
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the view setup so the receiver exists for the whole lifetime of the
		// activity. It is paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		// -1 marks "not yet read", so the display mode is fetched at most once per instance.
		if(displayMode == -1) displayMode = ActivityStartupHelper.getDisplayMode(this);

		setToolbarTitle(R.string.Gallery106570_activity_title);

		// Locate the RecyclerView
		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null) {

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Starts from a third of the shorter screen side. For example, on a 1000x1500 screen
			// this gives min(333, 500) = 333.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			// Rounds the column count up when the width is not an exact multiple. In the example,
			// 1000/333 = 3, but 3 < 3.003, so there are 4 columns. On a 1080-wide screen, 1080/360
			// = 3 exactly and the count stays at 3.
			if(columnCount < display.getWidth() / (double) thumbnailSize) columnCount++;

			// Shrinks the cell so that the columns fill the width. In the example, 1000/4 gives
			// 250 px per square thumbnail.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch(layoutMode) {

				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			photoAdapter = new PhotoAdapter(this);

			// The spacing decoration is added only for the grid layout.
			if(layoutMode == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this));

			recyclerView.setAdapter(photoAdapter);
		}

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}


	// Context Menu for Thumbnail Grid
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// onCreateContextMenu stores the adapter position as the item id and uses the group id to
		// pick the action: 1 for wallpaper, 3 for share. NO_POSITION (-1) means the holder was not
		// bound, so the item is handed to super.
		int position = item.getItemId();
		boolean result = true;

		if(position == RecyclerView.NO_POSITION) {

			return super.onContextItemSelected(item);

		} else {

			switch(item.getGroupId()) {

				case 1:

					if(isWallpaperSupported) {

						permissionRequestCode = 2;

						// If the user sets the wallpaper, then we need to grab WRITE_EXTERNAL_STORAGE permission...
						pendingWallpaperPosition = position;

						// If the user has already disallowed, then we should prompt them again.
						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

							// If this returns true, a dialog explains the request first. Only the
							// positive button goes on to request the permission.
							if(ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)){

								String msg = getString(R.string.file_save_permission_request);

								final DialogInterface.OnClickListener permCallback =
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												switch (which){

													case DialogInterface.BUTTON_POSITIVE:
														ActivityCompat.requestPermissions(Gallery106570.this,
																new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
														break;

													// A cancel leaves the request unsent, so no
													// wallpaper is applied for that position.
													case DialogInterface.BUTTON_NEGATIVE:
												}
											}
										};

								AlertDialog dialog = new AlertDialog.Builder(this)
										.setMessage(msg)
										.setPositiveButton(android.R.string.ok, permCallback)
										.setNegativeButton(android.R.string.cancel, permCallback)
										.create();

								dialog.show();

							} else {

								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}

						} else {

							// The permission is already granted, so the wallpaper is applied at
							// once without a callback.
							applyWallpaper(pendingWallpaperPosition);
						}
					}

					break;

				// onCreateContextMenu adds no group 2 entry. This case only consumes the selection
				// and returns true.
				case 2:
					break;

				case 3:

					if (isShareEnabled) {

						Intent shareIntent = null;

						if (isShareEnabled) {

							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							// The path comes from the full-size photo array, not the thumbnail
							// array. An empty entry there yields "" and no chooser is shown.
							String photoPath = getPhotoPath(position);

							if (photoPath != "") {

								// The stream URI appends the asset-relative path to a fixed
								// content authority, so the receiving app reads the photo through
								// that provider rather than from a file.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/" + photoPath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {

								shareIntent = null;
							}
						}

						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}

					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}

		return result;
	}


	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {

		// Only request code 2, the storage request for the wallpaper, is handled here. Every other
		// code goes to super.
		switch (requestCode) {

			case 2:

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position saved before the request. A denial or a cancel with empty
					// arrays does nothing.
					applyWallpaper(pendingWallpaperPosition);
				}

				break;

			default:

				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An inner class, so it reads the activity's thumbnailSize and feature flags directly. The
	 * item count comes from the thumbnail file array, which is read when the adapter is
	 * constructed.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * Field initializers run before the constructor body and use the outer activity's
		 * resources. Position N here must refer to the same photo as position N in the array that
		 * getPhotoPath reads.
		 */
		int filesArrayResId = R.array.Gallery106570_photo_index_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(filesArrayResId);
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		private Context context;

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// attachToRoot is false because RecyclerView attaches the view itself.
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailViewHolder(v);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ThumbnailViewHolder thumbViewHolder = (ThumbnailViewHolder) holder;

			if(thumbViewHolder != null && thumbViewHolder.thumbnail != null) {

				// Set up the image URI for the Thumbnail
				String imageUri = "Gallery106570/gallery_678829_643902_106570/" + fileNames[position];

				ImageLoadTask loadTask = new ImageLoadTask(thumbViewHolder.thumbnail, imageUri);

				// The tag is set before the cache lookup and cleared only on a cache hit, so the
				// view keeps the URI tag while no drawable is returned.
				thumbViewHolder.thumbnail.setTag(imageUri);

				// A non-null drawable is shown immediately. On null, this method does nothing
				// more, and the load task handed to the cache is the only other thing involved.
				BitmapDrawable drawable = imageCache.getDrawable(imageUri, loadTask);

				if(drawable != null) {

					thumbViewHolder.thumbnail.setImageDrawable(drawable);
					thumbViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return this.fileNames.length;
		}

		public PhotoAdapter(Context context) {

			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// The cache is fetched here, and onBindViewHolder dereferences it without a null
			// check.
			this.imageCache = ImageCache.getInstance(context);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailViewHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);

				// The click listener is always set. The long-press menu is attached only if at
				// least one of its actions is enabled.
				if (isWallpaperSupported || isShareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if(thumbnail != null) {
					// Makes each thumbnail a square whose side was computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {

				// This can be NO_POSITION while the layout is changing, and it is passed on
				// unchanged.
				int position = getAdapterPosition();

				try {

					// The target activity is loaded by name. If the class is absent, the exception
					// is swallowed and the tap does nothing.
					Class<?> cls = Class.forName("com.norrazo.in.Gallery106570_Content");
					Intent intent = new Intent(Gallery106570.this, cls);
					// CLEAR_TOP finishes any activities above an existing instance of the target
					// in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					IntentLauncher.start(Gallery106570.this, intent);

				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				// The position travels as the item id. onContextItemSelected reads it back and
				// tells the actions apart by group id.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (isWallpaperSupported)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

				if (isShareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}
	}

	/**
	 * Runs on every ACTION_WALLPAPER_CHANGED broadcast but shows a toast only when
	 * wallpaperPending is true. Only the stream-based paths set that flag, so the chooser path
	 * shows no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		private WallpaperReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Reads the full-size array on each call. It returns the asset-relative path, or "" when the
	 * entry is empty. The position must lie within the array.
	 */
	private String getPhotoPath(int position) {

		int filesArrayResId = R.array.Gallery106570_photo_files;
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(filesArrayResId);

		if(!"".equals(fileNames[position])) {

			return "Gallery106570/gallery_678829_643902_106570/" + fileNames[position];
		}

		return "";
	}

	private void applyWallpaper(int position) {

		if (!this.isWallpaperSupported)
			return;

		// True on API 9 and above, or when WallpaperSupport reports that it can attach data. This
		// means the stream branch runs only below API 9 without that support.
		boolean isURISupported = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isAttachDataSupported());

		if (!isURISupported) { // If we're not able to use a URI to set the wallpaper, use an InputStream (kind of a memory/performance hit)

			String photoPath = getPhotoPath(position);

			if (photoPath != "") {

				try {

					// Set before setStream so the broadcast caused by the change produces the
					// success toast. It is cleared if the asset cannot be opened or written.
					wallpaperPending = true;

					try (InputStream is = getResources().getAssets().open(photoPath)) {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(is);
					}

				} catch (IOException e) {

					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

				}
			}

		} else if (this.isWallpaperSupported) { // If we are clear to use Android's Crop'n'Set facilities...

			String photoPath = getPhotoPath(position);

			if (photoPath != "") {

				Uri uri = buildImageUri(position, true);

				File f = new File(uri.getPath());

				String path = f.getAbsolutePath();

				ContentResolver resolver = getContentResolver();

				// Looks for an existing MediaStore row whose DATA column equals the copied file's
				// absolute path.
				Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.ImageColumns._ID},
						Images.ImageColumns.DATA + "=? ",
						new String[]{path}, null);

				if (null != cursor && cursor.moveToFirst()) {
					// A matching row with id 42, for example, becomes EXTERNAL_CONTENT_URI/42.
					int imageId = cursor.getInt(cursor.getColumnIndex(Images.ImageColumns._ID));
					uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
				} else {

					// Only a MediaStore row is offered; the copy may have failed.
					uri = null;

					// Adding the image to the gallery
					if (f.exists()) {
						ContentValues values = new ContentValues();

						values.put(Images.Media.DATA, path);

						uri = MediaStoreRows.insert(this.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}

				if (cursor != null) {
					cursor.close();
				}

				if (null != uri) {

					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {

						startActivity(chooser); // This one lets you set it as wallpaper

					} catch (ActivityNotFoundException e) { // This should kick in if we're on a device that doesn't have the wallpaper cropper

						// Fallback order: first the system wallpaper chooser if it exists,
						// otherwise streaming the asset straight to WallpaperManager.
						if (WallpaperSupport.hasWallpaperChooser()) {

							WallpaperSupport.openWallpaperChooser(this);

						} else {

							try {

								if (photoPath != "") {

									try {

										wallpaperPending = true;

										try (InputStream is = getResources().getAssets().open(photoPath)) {
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											wallpaperManager.setStream(is);
										}

									} catch (IOException e2) {

										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

									}
								}

							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	private Uri buildImageUri(int position, boolean isForWallpaper) {

		Uri uri = null;
		File f = null;
		String photoPath = getPhotoPath(position);

		if (photoPath != "") {

			Uri sourceUri = Uri.parse(photoPath);

			if (sourceUri != null) {

				String uriFileName = sourceUri.getLastPathSegment();
				// The extension keeps its dot, for example ".png".
				String uriFileExtension = uriFileName.substring(uriFileName.lastIndexOf("."));

				if (isForWallpaper) {

					if (uriFileName != null && !"".equals(uriFileName)) {
						uriFileExtension = uriFileName.substring(uriFileName.lastIndexOf("."));
						uriFileName = "wallpaper";
					} else {
						uriFileName = "wallpaper";
						uriFileExtension = ".jpg";
					}

				} else if (uriFileName == null || "".equals(uriFileName)) {
					uriFileName = "image";
					uriFileExtension = ".jpg";
				}

				File directory = null;

				// From FROYO on, the public Pictures directory is used. Older versions build the
				// same location from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Sofa Modern");
				} else {
					directory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Sofa Modern");
				}

				if (!directory.exists()) {
					directory.mkdirs();
				}

				String filePath = directory.getAbsolutePath();
				String uniqueFileUri = null;

				if (filePath != null) {
					uniqueFileUri = buildUniqueUri(filePath, uriFileName,
							uriFileExtension);
				}

				if (uniqueFileUri != null) {
					uri = Uri.parse(uniqueFileUri);

					if (uri != null) {
						f = new File(uri.getPath());
					}
				}

				if (f != null) {

					try {

						// openFd works only for assets stored uncompressed. A compressed asset
						// throws here and ends up in the catch.
						copyAsset(getResources().getAssets().openFd(photoPath), f);

						// The scan broadcast is asynchronous, so applyWallpaper's query that
						// follows may still miss the file and then insert a row itself.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);

					} catch (IOException e) {

						e.printStackTrace();
						// A partial copy is not offered as the wallpaper.
						f.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		// Null when the path is empty or no unique name was built. After a failed copy the URI is
		// still returned, but its file no longer exists.
		return uri;
	}

	/**
	 * Tries the bare name first and then counts up until no file exists. For example, if
	 * wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
	 */
	private static String buildUniqueUri(String path, String uriFileName, String uriFileExtension) {
		String fname = uriFileName + uriFileExtension;

		File file = new File(path, fname);

		int counter = 0;
		while (file.exists()) {
			counter++;
			fname = uriFileName + counter + uriFileExtension;
			file = new File(path, fname);
		}

		return "file://" + path + File.separator + fname;
	}

	/**
	 * Streams the asset in 8 KB chunks and rethrows any IOException after printing it. The finally
	 * block closes both streams, and closing the output stream flushes its buffered bytes to the
	 * file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {

		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			int read = -1;
			// read returns -1 at the end of the stream. Only the bytes actually read in each pass
			// are written.
			while ((read = in.read(buf)) != -1) {
				out.write(buf, 0, read);
			}

		} catch (IOException e) {

			e.printStackTrace();
			throw e;

		} finally {

			try {

				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}

			} catch (IOException e) {

				e.printStackTrace();
				throw e;
			}
		}
	}
}
