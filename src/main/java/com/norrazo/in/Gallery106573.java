package com.norrazo.in;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.MediaStore;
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
import java.io.OutputStream;

/**
 * This class is the activity which displays an index to all of the photos in the article.
 *
 */
public class Gallery106573 extends AndromoActivity {

	private static ParentChecker parentChecker = new ParentChecker();

	/**
	 * The custom adapter which displays the photo thumbnails.
	 */
	PhotoAdapter adapter;

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

	int permissionRequest;


	/*
	 * Display mode, obtained once in onCreate.
	 */
	int displayMode = -1;

	private int lastIndex = -1;

	/**
	 * wallpaperAllowed is a boolean that roughly translates to "This photo can definitely be set as the wallpaper by
	 * the user on this device".
	 */
	private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperRestricted(); // true if we are going to allow wallpaper on this device.

	/**
	 * shareAllowed is a boolean that roughly translates to "This photo can be shared by the user on this device".
	 */
	private boolean shareAllowed = true; // true if we are going to allow photo sharing on this device.

	private boolean wallpaperPending = false;

	/**
	 * Width and height of a thumbnail in pixels.
	 */
	private int thumbnailSize = 0;

	/**
	 * Number of columns of the grid.
	 */
	private int columnCount = 0;

	/**
	 * This tells what index is to be displayed when the index activity is loaded
	 * 0 = list
	 * 1 = grid
	 */
	private int layoutType = 1;

	/*
	 * Hierarchical navigation support: tells whether the parent activity can be reached.
	 */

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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change fires this broadcast, so the toast is shown only when this
			// activity set the wallpaper itself through setStream.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * This method loads the table of contents and performs necessary layout initializations and preparations.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// -1 means the display mode has not been read yet for this instance, so it is fetched only
		// once.
		if (displayMode == -1) {
			displayMode = ActivityStartupHelper.getDisplayMode(this);
		}

		setToolbarTitle(R.string.Gallery106573_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {

			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// The thumbnail starts at a third of the shorter screen side. On 1920x1080 landscape
			// that is min(640, 360) = 360, giving 1920/360 = 5 with a remainder.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			//the size of the thumbnail determine how many we can fit phone screen
			//thereby the desired number of columns
			columnCount = display.getWidth() / thumbnailSize;
			// Rounding up makes the columns fill the whole width. In the example, 5.33 columns
			// becomes 6.
			if (columnCount < (double) display.getWidth()/ thumbnailSize) {
				//be sure to round up if we rounded down
				columnCount++;
			}
			// The thumbnail is then shrunk to fit the column width exactly: 1920/6 = 320 px. On
			// 1080x1920 portrait, 1080/360 = 3 exactly, so it stays 360 px.
			/** set the thumbnail size of the actual column width */
			thumbnailSize = display.getWidth() / columnCount;
			
			// Set RecyclerView to have a fixed size.  This improves performance, if changes in the content do not
			// change the layout size of the RecyclerView.
			recyclerView.setHasFixedSize(true);

			// Set layout type
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				// Any layoutType other than 1 falls back to a list.
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// Spacing applies only to the grid; the list gets none.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	/**
	 * Unregisters the wallpaper receiver.
	 */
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



	private int selectedPosition;

	/**
	 * This is executed when the user clicks on one of the items in the context menu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean rval = true;
		// The item id carries the adapter position set in onCreateContextMenu, and the group id
		// selects the action: 1 is wallpaper, 3 is share. NO_POSITION (-1) goes to the superclass.
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			rval = super.onContextItemSelected(item);
		} else {
			// Check group ID
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						//potentially prompt for write permissions - callback will actually set wallpaper
						permissionRequest = 2;
						// Kept in a field because when permission is missing, the wallpaper is set
						// later from onRequestPermissionsResult.
						selectedPosition = position;
						//check for permissions that we don't have
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								final String message = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener buttonListener =
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												switch (which) {
													case DialogInterface.BUTTON_POSITIVE:
														// permissionRequest is 2 here, the same code the
														// direct request uses; both must match case 2 in
														// onRequestPermissionsResult.
														ActivityCompat.requestPermissions(
																Gallery106573.this,
																new String[]
																		{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																permissionRequest);
														//the magic happens in onRequestPermissionsResult
														break;
													default:
														break;
												} // end switch
											}
										};

								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, buttonListener)
										.setNegativeButton(android.R.string.cancel, buttonListener)
										.create()
										.show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
								//the magic happens in onRequestPermissionsResult
							}
						} else {
							setAsWallpaper(selectedPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (shareAllowed) {
						Intent shareIntent = null;
						if (shareAllowed) {
							// the photo is served from the assets by the app's content provider
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String photoPath = getPhotoPath(position);
							if (photoPath != "") {
								sendIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/" + photoPath));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					rval = super.onContextItemSelected(item);
					break;
			}
		}
		return rval;
	}

	/** implements callback methods for requests */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 2 is the write-storage request made for "set as wallpaper".
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// grantResults is empty when the request was cancelled, so the length check
					// must come before the index.
					setAsWallpaper(selectedPosition);
				}
				break;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}



	/**
	 * This method creates the options menu when the user clicks the option button at the bottom of the phone
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This is executed when the user clicks on one of the items on the options menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}


	/**
	 * index comes from adapter positions in Gallery106573_photo_index_files but reads
	 * Gallery106573_photo_files. Both arrays must have the same order and at least the same
	 * length, or this throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index) {
		String filePath = "";
		Resources resources = getResources();
		String[] images = resources.getStringArray(R.array.Gallery106573_photo_files);
		// Make sure index is legal
		if (!"".equals(images[index])) {
			filePath = "Gallery106573/gallery_678829_643902_106573/" + images[index];
		}
		return filePath;
	}

	private void setAsWallpaper(int position) {
		boolean fallbackToWallpaper = false;
		if (!wallpaperAllowed) {
			return;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
			/* Copy the photo to external storage and offer it to the apps that handle ACTION_ATTACH_DATA.
			 */
			if (wallpaperAllowed) {
				String filePath = getPhotoPath(position);
				if (filePath != "") {
					// The copy lands in public Pictures storage so other apps can open it through
					// MediaStore.
					Uri wallpaperUri = copyPhotoToPictures(position, /* wallpaper */ true);
					File wallpaper = new File(wallpaperUri.getPath());
					String path = wallpaper.getAbsolutePath();
					String[] projection = { MediaStore.Images.ImageColumns._ID };
					String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
					String[] selectionArgs = { path };
					// The copy is looked up in MediaStore by its absolute path to get a content
					// URI.
					Cursor cursor = getContentResolver()
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									projection, selection, selectionArgs, null);
					Uri uri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (wallpaper.exists()) {
						// the file isn't indexed yet, so index now
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						// The scanner broadcast sent after the copy may not have finished yet, so
						// the row is inserted directly.
						uri = MediaStoreRows.insert(getContentResolver(),
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
								.setDataAndType(uri, "image/*")
								.putExtra("mimeType", "image/*");
						Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));

						// NEW_TASK lets the chooser start as a separate task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						boolean startedActivity = true;

						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException anf) {
							startedActivity = false;
						}

						// Fallback order: ACTION_ATTACH_DATA chooser, then the system wallpaper
						// chooser, then setStream directly.
						if (!startedActivity) {
							if (WallpaperSupport.hasWallpaperChooser()) {
								//just open the wallpaper dialog
								WallpaperSupport.openWallpaperChooser(this);
							} else {
								//steamroll ahead
								fallbackToWallpaper = true;
							}
						}
					}
				}
			}

		} else {
			// set the wallpaper directly from the asset
			String filePath = getPhotoPath(position);
			if (filePath != "") {
				try {
					// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast it causes
					// finds the flag; cleared again on failure.
					wallpaperPending = true;
					try (InputStream is = getResources().getAssets()
							.open(filePath)) {
						WallpaperManager.getInstance(this).setStream(is);
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

		//now we've exhausted all possible options.  Where there any wallpapers we can fallback to?
		if (fallbackToWallpaper) {
			try {
				String filePath = getPhotoPath(position);

				if (filePath != "") {
					try {
						// Same pending-flag rule as the direct path above.
						wallpaperPending = true;
						try (InputStream is = getResources().getAssets()
								.open(filePath)) {
							WallpaperManager.getInstance(this).setStream(is);
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} catch (NullPointerException npe) {
				// ignored
			}
		}
	}


	/**
	 * Copies an asset, like an image, from the asset package to the device's picture folder by finding the next
	 * available file name after <code>baseFileName</code>.
	 * @param position the index position of the photo to copy in the photo indexes array, as stored in strings.xml
	 * @param asWallpaper whether to name the file "wallpaper".
	 * @return the Uri that points to the new photo
	 */
	private Uri copyPhotoToPictures(int position, boolean asWallpaper) {
		Uri uri = null;
		File file = null;   //^ what it points to
		String imageUriString = getPhotoPath(position);
		if (imageUriString != "") {
			uri = Uri.parse(imageUriString);
			if (uri != null) {
				//need base file name and extension
				String fileName = uri.getLastPathSegment();
				// The extension is taken from the last dot, so "a.b.png" keeps ".png". The asset
				// name is expected to contain a dot.
				int whereDot = fileName.lastIndexOf(".");
				String baseFileName = fileName;
				String extension = fileName.substring(whereDot);
				// As wallpaper, the base name becomes "wallpaper" with the original extension, so
				// "beach.jpg" is stored as "wallpaper.jpg", then "wallpaper1.jpg", and so on.
				if (asWallpaper) {
					//are we left with anything?
					if (fileName == null || "".equals(fileName)) {
						baseFileName = "wallpaper";
						extension = ".jpg";
					} else {
						whereDot = fileName.lastIndexOf(".");
						extension = fileName.substring(whereDot);
						baseFileName = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					//if we failed to extract, just use "image" and ".jpg"
					baseFileName = "image";
					extension = ".jpg";
				}
				//be sure folder exists
				File publicStorageFolder = null;
				// Below API 8 the Pictures folder path is built by hand; both branches resolve to
				// Pictures/Demo Gallery.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					publicStorageFolder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Demo Gallery");
				} else {
					publicStorageFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Demo Gallery");
				}
				if (!publicStorageFolder.exists()) {   //quick and dirty
					publicStorageFolder.mkdirs();
				}

				String destinationPath = null;
				if (publicStorageFolder != null) {
					destinationPath = makeUniqueFileUri(publicStorageFolder.getAbsolutePath(),
							baseFileName, extension);
				}
				if (destinationPath != null) {
					uri = Uri.parse(destinationPath);
					if (uri != null) {
						file = new File(uri.getPath());
					}
				}

				if (file != null) {
					//then do the copy using an appropriate buffer
					try {
						// openFd works only for assets stored uncompressed in the APK; otherwise
						// it throws an IOException, which is caught here and leaves no copy.
						copyAssetToFile(
								getResources().getAssets().openFd(imageUriString),
								file);
						//finally, broadcast the picture as we're going to use it
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// a partial copy is not offered as the wallpaper
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return uri;
	}

	      /* Static methods */

	/**
	 * Creates a unique file URI in <code>parentPath</code> with the given prefix and suffix.
	 * @param parentPath the path that is to be the immediate parent of the new file
	 * @param prefix the prefix of the file name
	 * @param suffix the suffix of the file name
	 * @return the URI to the file
	 */
	private static String makeUniqueFileUri(String parentPath, String prefix, String suffix) {
		String fileName = prefix + suffix;
		File file = new File(parentPath, fileName);
		int index = 0;
		while (file.exists()) {
			// Counts upward from 1 until a free name is found: wallpaper.jpg, wallpaper1.jpg,
			// wallpaper2.jpg.
			file = new File(parentPath, prefix + (++index) + suffix);
		}
		return "file://" + parentPath + File.separator + file.getName();
	}

	/**
	 * Copies the file described by <code>descriptor</code> to <code>destination</code>.
	 * @param descriptor the descriptor for a file that is to be copied
	 * @param destination the location where the contents of the file specified by <code>descriptor</code>
	 * are to be copied
	 * @throws IOException if an I/O exception occurs
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File destination)
			throws IOException {
		IOException caught = null;
		InputStream input = null;
		OutputStream output = null;
		try {
			// copy the file to local storage
			int bytesRead = 0;
			// 8 KiB chunks.
			int bufferLength = 8 * 1024;
			byte[] buffer = new byte[bufferLength];

			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destination));

			while ((bytesRead = input.read(buffer)) != -1) {
				// Only bytesRead bytes are written; the last chunk is usually shorter than the
				// buffer.
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException ioe) {
			caught = ioe;
		} finally {
			try {
				// The copy error is rethrown after printing, and the inner finally still closes
				// both streams. If closing also fails, the close error replaces the copy error.
				if (caught != null) {
					caught.printStackTrace();
					throw caught;
				}
			} finally {
				try {
					if (input != null) {
						input.close();
					}
					// Closing the buffered output flushes it; without this, the file's tail would
					// never reach the disk.
					if (output != null) {
						output.close();
					}
				} catch (IOException closeError) {
					closeError.printStackTrace();
					throw closeError;
				}
			}
		}
	}




	/**
	 * This custom adapter is used to read the index into the activity.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * These are the context and inflater instances of the adapter
		 */
		private Context context;

		private final LayoutInflater inflater;

		private ImageCache cache = null;


		/**
		 * This is the number of index entries on this device
		 */
		int photoIndexResId =R.array.Gallery106573_photo_index_files;
		Resources resources = getResources();
		/**
		 * The list is read once when the adapter is built, and its length is the item count.
		 */
		String[] photoFiles = resources.getStringArray(photoIndexResId);

		/**
		 * This is the constructor of the custom adapter.
		 */
		public PhotoAdapter(Context context) {

			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.cache = ImageCache.getInstance(context);
		}

		/**
		 * This method creates a grid view item or a view holder
		 * @param viewGroup The ViewGroup into which the new View will be added after it is bound to
		 *                  an adapter position.
		 * @param viewType view type as an int
		 * @return a new ViewHolder that holds a grid view item for an image in the gallery
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			// Create layout for grid view item
			View entryView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

			return new ThumbnailHolder(entryView);
		}

		/**
		 * This method shows the data at the specified position. Called when the adapter needs to display the data at the
		 * specified position. It should update the contents of the view to reflect the item at the given position.
		 * @param viewHolder The viewholder to be displayed with image and clickable context
		 * @param i The adapter position of the item within the adapter's data set
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// Same asset folder prefix as getPhotoPath.
				String path = "Gallery106573/gallery_678829_643902_106573/" + photoFiles[i];
				ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
				//store whatever information identifies this visual element
				thumbnailHolder.thumbnail.setTag(path);

				BitmapDrawable bitmapDrawable = cache.getDrawable(path, imageLoadTask);
				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					// The cache returned the bitmap at once, so nothing is pending for this view.
					thumbnailHolder.thumbnail.setTag(null);
				}
			}

		}

		/**
		 * Get amount of items to display in grid, uses entries to calculate.
		 * @return the amount of items to display in grid.
		 */
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * The following class is used to implement the context-sensitive touch handling that is responsible for when
		 * the user presses on an individual grid item and to also set photos.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			/**
			 * This is the image view in which the thumbnail is displayed.
			 */
			ImageView thumbnail = null;

			/**
			 * This constructor passes the itemView to the superclass and stores the view into instance vars
			 *
			 * @param itemView the view for this ViewHolder
			 */
			public ThumbnailHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is allowed.
				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = itemView.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					// The params type expects the thumbnail's parent in index_grid_entry to be a
					// LinearLayout; the size is the column width computed in onCreate.
					this.thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			/**
			 * This method is sent to the Content Activity when a user clicks on one of the items from the index
			 */
			@Override
			public final void onClick(View v) {
				// May be NO_POSITION (-1) if the item is gone or layout is pending; it is passed
				// on as-is.
				int index = getAdapterPosition();
				try {
					Class<?> launchedActivity =
							Class.forName("com.norrazo.in.Gallery106573_Content");
					Intent contentIntent = new Intent(Gallery106573.this, launchedActivity);
					//the intent to be launched from this point contains the index position of the photo we want to show
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", index);
					IntentLauncher.start(Gallery106573.this, contentIntent);
				} catch (ClassNotFoundException cnfe) {
					//we'll ignore for now, but maybe we should at least use it with a log since this really
					//shouldn't happen.
				}
			}


			/**
			 * This code is executed when a user long presses one of the index items.
			 */
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
													 ContextMenu.ContextMenuInfo menuInfo) {
				int menuItemId = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// Group ids 1 and 3 must match the cases in onContextItemSelected, and the
					// item id is the adapter position it reads.
					menu.add(1, menuItemId, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					menu.add(3, menuItemId, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}
}
