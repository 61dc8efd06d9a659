/*
 * Shows a set of photos as a grid of square thumbnails read from the app's assets. Tapping a
 * thumbnail opens a detail screen, and a long press opens a context menu to set the photo as
 * wallpaper or share it. onCreate sizes the cells from the screen and builds the adapter, whose
 * view holders read that size and the outer capability flags. Setting a wallpaper may first need
 * the storage write permission, so the chosen position is held in a field until the permission
 * result arrives. The image is then copied to public storage, registered with MediaStore and
 * handed to another app, with direct WallpaperManager writes as fallbacks that a registered
 * receiver confirms through a shared pending flag.
 */
package com.norrazo.in;

import android.Manifest.permission;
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
import android.provider.MediaStore.Images.Media;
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
 * Keeps the layout sizes computed in onCreate and the wallpaper and share state that the nested
 * adapter, view holders and receiver read through the outer instance.
 */
public class Gallery106567 extends AndromoActivity {
    //STATIC MEMBERS
    //--------------

    private static ParentChecker helper = new ParentChecker();

    //PRIVATE MEMBERS
    //---------------

	PhotoAdapter adapter;
	/**
	 * Request code read by the rationale dialog's OK button when it fires later; it is set to 2,
	 * the value onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	int displayMode = -1;
    /**
     * Photo position chosen from the context menu, kept so the wallpaper can still be set once the
     * permission result arrives.
     */
    private int selectedItemId;
    private int selectedIndex = -1;
    /**
     * Decided once per instance from the device capability check; it gates the wallpaper menu
     * entry and each wallpaper branch.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so the
     * success toast appears only while a direct set from this screen is outstanding.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, as
     * unregistering a receiver that is not registered throws.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Square thumbnail edge in pixels, final before the adapter is built; view holders read it
	 * when they size their ImageView.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	// 0: list, 1: grid
	private int layoutMode = 1;

    //PROTECTED METHODS
    //-----------------

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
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

    //PUBLIC METHODS
    //--------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter filter1 = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered at creation so the WALLPAPER_CHANGED broadcast caused by a direct set from
        // this screen is received.
        registerReceiver(wallpaperChangeReceiver, filter1);

		// -1 marks "not yet loaded", so the display mode is fetched once.
		if (displayMode == -1) {
			displayMode = ActivityStartupHelper.getDisplayMode(this);
		}

		setToolbarTitle(R.string.Gallery106567_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Pick a column count so that whole thumbnails fill the screen width
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Example: 1080x1920 gives min(360, 640) = 360 and 1080/360 = 3 columns; 1920x1080
			// gives 360 and 1920/360 = 5 by integer division.
			columnCount = display.getWidth() / thumbnailSize;

			// Integer division drops the remainder, so comparing with the exact quotient adds a
			// column when the width is not a whole multiple: 5 < 5.33 gives 6 columns, so
			// thumbnails shrink rather than leave a gap.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}

			// Recomputed from the final column count so the columns span the width exactly, e.g.
			// 1920/6 = 320 and 1080/3 = 360.
			thumbnailSize = display.getWidth() / columnCount;

			// Every cell has the same fixed thumbnail size, so the recycler's own size does not
			// depend on the adapter's content.
			recyclerView.setHasFixedSize(true);

			// layoutMode is fixed at 1 in this class, so the grid branch is taken; any other value
			// falls back to a single-column list.
			switch (layoutMode) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);

					break;
				}

				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);

					break;
				}

				default: {
					layoutManager = new LinearLayoutManager(this);

					break;
				}
			}

			recyclerView.setLayoutManager(layoutManager);

			// Created only after thumbnailSize is final, because each view holder reads it when it
			// is constructed.
			adapter = new PhotoAdapter(this);

			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

        // Runs whether or not the recycler view was found in the layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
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

    /**
     * The item id carries the adapter position and the group id the action (1 wallpaper, 3 share),
     * as added in onCreateContextMenu; an item with NO_POSITION goes to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Both values are stored before asking, so the dialog listener and
                        // onRequestPermissionsResult can recover the request code and the chosen
                        // photo.
                        permissionRequestCode = 2;
                        selectedItemId = id;

                        // Writing the wallpaper copy to shared storage needs the write permission;
                        // when it is already granted, the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // When a rationale is advised, the permission is requested only after
                            // the user presses OK on the explanation; cancel just closes the
                            // dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery106567.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                                                break;
                                            }
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            } else {
                                // Same value, 2, that permissionRequestCode holds, so both request
                                // paths end in the same result case.
                                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(selectedItemId);
                        }
                    }

                    break;
                }

                // The context menu built here adds no group 2 entry; such an item is consumed
                // without action.
                case 2: {
                    break;
                }

                case 3: {
                    if (canShare) {
                        Intent sharingIntent = null;

                        if (canShare) {
                            Intent intent = new Intent(Intent.ACTION_SEND);

                            intent.setType("image/jpeg");

                            // Full-size file for the same position; the thumbnails come from a
                            // different array indexed the same way.
                            String photoPath = getPhotoPath(id);

                            if (photoPath != "") {
                                // The photo is shared through a content URI served by the app's
                                // own asset provider, built from the asset-relative path.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/" + photoPath));

                                // The chooser is built only when the photo has a file name;
                                // otherwise sharingIntent stays null and nothing starts.
                                sharingIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        if (sharingIntent != null) {
                            startActivity(sharingIntent);
                        }
                    }

                    break;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the wallpaper request code is handled here; an empty result array, as when the
        // request is interrupted, counts as denied.
        switch (requestCode) {
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Uses the position stored when the menu item was chosen, since this callback
                    // carries no photo.
                    setAsWallpaper(selectedItemId);
                }

                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
            }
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

    //PRIVATE METHODS
    //---------------

    private String getPhotoPath(int photoId) {
        // Full-size file names; photoId must be a valid index. An empty entry yields an empty
        // path, which callers test to skip the action.
        String[] photoPaths = getResources().getStringArray(R.array.Gallery106567_photo_files);

        // A non-empty entry is prefixed with the gallery's asset folder, giving a path that
        // AssetManager can open.
        return !"".equals(photoPaths[photoId]) ? "Gallery106567/gallery_678829_643902_106567/" + photoPaths[photoId] : "";
    }

	/**
	 * Prefers handing the image to another app through ATTACH_DATA with a MediaStore URI, then the
	 * system wallpaper chooser, and last a direct WallpaperManager write from the asset stream.
	 */
	private void setAsWallpaper(int photoId) {
		if (canSetWallpaper) {
			// Devices at Gingerbread or later, or older ones that support attach-data, take the
			// hand-off route; the rest write the wallpaper directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isAttachDataSupported()) {
				if (canSetWallpaper) {
					String photoPath = getPhotoPath(photoId);

					if (photoPath == "") {
						return;
					}

					// Copies the asset into the public Pictures folder and returns a file URI for
					// the copy.
					Uri wallpaperUri = prepareImageUri(photoId, canSetWallpaper);

					File wallpaperFile = new File(wallpaperUri.getPath());

					String path = wallpaperFile.getAbsolutePath();
					// Looks up an existing MediaStore row by file path so the chooser receives a
					// content URI instead of a file URI.
					Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, "_data=? ", new String[]{path}, null);

                    Uri largeImageUri = null;

					if ((cursor != null) && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(Media._ID));

						largeImageUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (wallpaperFile.exists()) {
						ContentValues values = new ContentValues();

						values.put(Media.DATA, path);

						largeImageUri = MediaStoreRows.insert(getContentResolver(), Media.EXTERNAL_CONTENT_URI, values);
					}

					if (cursor != null) {
						cursor.close();
					}

					// Without a content URI nothing is launched and no fallback runs.
					if (largeImageUri != null) {
						Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);

						setIntent.setDataAndType(largeImageUri, "image/*");
						setIntent.putExtra("mimeType", "image/*");

						Intent intent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// No app handles ATTACH_DATA, so the system wallpaper chooser is
							// tried; only when there is none is the asset written straight to
							// WallpaperManager.
							if (WallpaperSupport.hasWallpaperChooser()) {
								WallpaperSupport.openWallpaperChooser(this);
							} else {
								try {
									if (photoPath !=  "") {
										try {
											// Set before the call so the broadcast it causes finds
											// the flag and shows the success toast; it is reset on
											// failure so later changes stay silent.
											wallpaperPending = true;

											// try-with-resources closes the asset stream whether
											// setStream succeeds or throws.
											try (InputStream stream = getResources().getAssets().open(photoPath)) {
												WallpaperManager.getInstance(this).setStream(stream);
											}
										} catch (IOException e2) {
											wallpaperPending = false;

											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2) {
									//Ignored
								}
							}
						}
					}
				}
			} else {
				if (canSetWallpaper) {
					String photoPath = getPhotoPath(photoId);

					if (photoPath != "") {
						try {
							wallpaperPending = true;

							try (InputStream stream = getResources().getAssets().open(photoPath)) {
								WallpaperManager.getInstance(this).setStream(stream);
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a destination named "wallpaper" with the asset's extension, e.g. beach.png becomes
	 * wallpaper.png, or wallpaper1.png if taken. It copies the asset there and asks the media
	 * scanner to index it. After a failed copy the URI is still returned, but the file is gone, so
	 * setAsWallpaper's exists check finds nothing.
	 */
	private Uri prepareImageUri(int photoId, boolean isForWallpaper) {
		String photoPath = getPhotoPath(photoId);

		if (photoPath == "") {
			return null;
		}

		Uri returnValue = null;
		// The relative asset path is parsed as a URI only to take its last path segment, the file
		// name.
		Uri inputUri = Uri.parse(photoPath);

		if (inputUri != null) {
			String lastSegment = inputUri.getLastPathSegment();
			String resourceName = lastSegment;
			// The extension keeps its dot, e.g. ".png".
			String resourceExtension = lastSegment.substring(lastSegment.lastIndexOf("."));

			// For a wallpaper the name is replaced by "wallpaper" and the extension kept;
			// otherwise the original name stays.
			if (isForWallpaper) {
				if ((lastSegment == null) || "".equals(lastSegment)) {
					resourceName = "wallpaper";
					resourceExtension = ".jpg";
				} else {
					resourceExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
					resourceName = "wallpaper";
				}
			} else {
				if ((lastSegment == null) || "".equals(lastSegment)) {
					resourceName = "image";
					resourceExtension = ".jpg";
				}
			}

			File wallpaperDirectory = null;

			// The public Pictures directory call exists from Froyo; older versions build the same
			// folder by hand under external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Photo Gallery");
			} else {
				wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Photo Gallery");
			}

			if (!wallpaperDirectory.exists()) {
				// Creates the folder and any missing parents before a file is placed in it.
				wallpaperDirectory.mkdirs();
			}

			File wallpaperFile = null;
			String wallpaperPath = wallpaperDirectory.getAbsolutePath();

			if (wallpaperPath != null) {
				// Picks a name not yet taken in the folder so earlier copies are not overwritten.
				wallpaperPath = uniqueFilePath(wallpaperPath, resourceName, resourceExtension);
			}

			if (wallpaperPath != null) {
				// The result is a file: URI string, so getPath gives back the plain filesystem
				// path.
				returnValue = Uri.parse(wallpaperPath);

				if (returnValue != null) {
					wallpaperFile = new File(returnValue.getPath());
				}
			}

			if (wallpaperFile != null) {
				try {
					AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);

					copyAssetToFile(fd, wallpaperFile);

					// Asks the media scanner to index the new file so it can appear in MediaStore.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnValue));
				} catch (IOException e) {
					e.printStackTrace();
					// A partial copy is not offered as the wallpaper.
					wallpaperFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

		return returnValue;
	}

	// Appends a counter to the file name until no file with that name exists
	private static String uniqueFilePath(String directory, String filename, String extension) {
		String filePath = filename + extension;
		File checkFile = new File(directory, filePath);
		int index = 0;

		while (checkFile.exists()) {
			index++;

			filePath = filename + index + extension;
			checkFile = new File(directory, filePath);
		}

		return "file://" + directory + File.separator + filePath;
	}

	/**
	 * Streams the asset to dstFile in 8 KB chunks; FileOutputStream creates the file or truncates
	 * an existing one.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File dstFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			byte[] data = new byte[8192];

			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));

			while (true) {
				// read returns -1 at end of stream, and only count bytes are written, since the
				// last chunk usually fills part of the buffer.
				int count = in.read(data);

				if (count == -1) {
					break;
				}

				out.write(data, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();

			// Rethrown after logging so prepareImageUri can delete the partial file and show its
			// toast.
			throw e;
		} finally {
			// Closing the output also flushes its buffered tail, so a failure while closing is
			// rethrown as well.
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

    //NESTED DATA TYPES
    //-----------------

    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;

		/**
		 * Thumbnail file names, separate from the full-size array; the same position indexes that
		 * array in getPhotoPath.
		 */
		int photoArrayId = R.array.Gallery106567_photo_index_files;
        Resources res = getResources();
        String[] photoPaths = res.getStringArray(photoArrayId);

        /**
         * Shared cache obtained in the constructor before any binding.
         */
        private ImageCache imageCache = null;

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder) holder;

			if ((viewHolder == null) || (viewHolder.thumbnail == null)) {
				return;
			}

			String path = "Gallery106567/gallery_678829_643902_106567/" + photoPaths[position];

			ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, path);
			BitmapDrawable drawable = null;

			// The path is stored as the view's tag while the image may still be loading; when the
			// cache returns a drawable at once, it is shown and the tag cleared.
			viewHolder.thumbnail.setTag(path);

			// A null result leaves the image to the load task handed over here.
			drawable = imageCache.getDrawable(path, loadTask);

			if (drawable != null) {
				viewHolder.thumbnail.setImageDrawable(drawable);
				viewHolder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(itemView);
		}

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
        }

		@Override
		public final int getItemCount() {
			// The thumbnail array's length sets how many cells the grid shows.
			return photoPaths.length;
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);

                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one action can be
                // offered.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// Square cell at the size computed in onCreate, so the grid columns fill the
					// width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				// Position at click time; it can be NO_POSITION during layout changes and is
				// passed to the detail screen as index_position.
				int position = getAdapterPosition();

				try {
					// The detail screen is loaded by name; if the class is absent, the click does
					// nothing.
					Class<?> contentActivityClass = Class.forName("com.norrazo.in.Gallery106567_Content");
					Intent contentIntent = new Intent(Gallery106567.this, contentActivityClass);

					// CLEAR_TOP reuses an instance already on the back stack and clears what lies
					// above it, rather than stacking another.
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);

					IntentLauncher.start(Gallery106567.this, contentIntent);
				} catch (ClassNotFoundException e) {
					//Ignore
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the group id names the action,
				// as decoded in onContextItemSelected.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
        }
    }

    /**
     * Called on the main thread for each wallpaper change while registered; it shows a toast only
     * when this screen started a direct set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Cleared after one toast, so later changes from other sources show nothing.
                wallpaperPending = false;
            }
        }
    }
}
