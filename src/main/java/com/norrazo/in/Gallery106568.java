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

public class Gallery106568 extends AndromoActivity {

	private static AndromoActivity.ParentChecker helper = new AndromoActivity.ParentChecker();

	GalleryAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	@Override
	protected boolean isParentReachable() {	return helper.isReachable(this, "material"); }
	@Override
	protected boolean isToolbarEnabled() { return true; }
	@Override
	protected boolean isDetailActivity() { return false; }
	@Override protected boolean getHandleCustomWindowColor() { return false; }

	// Configuration.
	int displayMode = -1;
	private int pendingPosition;
	private int selectedPosition = -1;

	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;
	
	int requestCode;
	
	private boolean wallpaperPending = false;

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
		
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	

	/** Wallpaper receiver: intercepts 'Setting wallpaper' event and shows a success toast if necessary. */
	private final class WallpaperReceiver extends BroadcastReceiver {
	    @Override
	    public final void onReceive(Context context, Intent intent) {
	        if (wallpaperPending) {
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperPending = false;
	        }
	    }
	}
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	/** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                                
        // Register the wallpaper broadcast receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the activity's whole lifetime, so the toast can still
        // appear after another app finishes setting the wallpaper. It is unregistered in
        // onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        // Determine current display mode.
        if (displayMode == -1) {
        	displayMode = ActivityStartupHelper.getDisplayMode(this);
        }

        
    	setToolbarTitle(R.string.Gallery106568_activity_title);
                
        // Initialize recyclerview.
		recyclerView = findViewById(R.id.recycler);

		if(recyclerView != null) {
			// Configure column count based on windows size and photo sizes.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();					
			
			// Side is a third of the shorter screen edge. For example, 1920x1080 gives min(640,
			// 360) = 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			// The column count is rounded up so the thumbnails shrink to fill the width rather
			// than leave a wide gap. For example, 1920 / 360 = 5.33 gives 6 columns, and the side
			// becomes 1920 / 6 = 320. At 1080 wide, 1080 / 360 = 3 exactly, so the count stays 3
			// and the side stays 360.
			columnCount = display.getWidth() / thumbnailSize; 
			if(columnCount < (double) display.getWidth() / thumbnailSize) columnCount++; 
			thumbnailSize = display.getWidth() / columnCount;

			// Initialize recycler view.
			// Use fixed size, as we expect our content to be identical in size.
			recyclerView.setHasFixedSize(true);

			// Use a layout manager.
			
			// Further configuration based on layoutStyle.
			switch(layoutStyle) {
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
			
			// Attach adapter.
			adapter = new GalleryAdapter(this);
			
			// Spacing is added only in grid mode, because the list layout uses no columns.
			if(layoutStyle == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			
			recyclerView.setAdapter(adapter);
		}
    	
	    LinearLayout adHostLayout = findViewById(R.id.contentAdLayout);
	    
	    AdLoader.loadAd(this, adHostLayout);

        
    }
    
	/** {@inheritDoc} */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(wallpaperReceiver);
    }


	/** {@inheritDoc} */
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onPause() {
		super.onPause();
		
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onResume() {
    	super.onResume(); 
    }
    
    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    // Grid layout values.
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Layout style 1 uses a grid with columnCount columns. A value of 0 or any other value uses a
     * vertical list.
     */
    private int layoutStyle = 1;
    
	/**
	 * Implements context menu item selection.
	 * @param item Selected menu item.
	 * @return True when processed, false otherwise.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		int position = item.getItemId();
		
		// The item id carries the adapter position, and the group id selects the action, as added
		// in onCreateContextMenu. Group 1 sets the wallpaper and group 3 shares. Group 2 does
		// nothing. An id of -1 goes to the superclass.
		if(position != RecyclerView.NO_POSITION) {			
			switch(item.getGroupId()) {
				case 1:
					// Set as wallpaper.
					if(canSetWallpaper) {
						requestCode = 2;
						// The position is kept in a field because the permission answer arrives
						// later in onRequestPermissionsResult, which has no other way to know
						// which photo was chosen.
						pendingPosition = position;
						
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// Permission is not granted, let's tell the user we need it, and then ask for it.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								// Only the positive button requests the permission. Any other
								// button dismisses the dialog and the wallpaper is not set.
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery106568.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
												break;
										}
									}
								};
										
								new AlertDialog.Builder(this).setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create().show();
							} else {
								// No explanation needed, we can ask for the permission and handle the result in 'onRequestPermissionsResult'.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}							
						} else {
							// Permission is granted, let's set our wallpaper.
							applyPhotoAsWallpaper(pendingPosition);
						}
					}
					break;
				case 2:
					break;
				case 3:
					// Share photo.
					if(canShare) {
						Intent shareIntent = null;
						
						if(canShare) {
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String path = getPhotoPath(position);
							
							if(path != "") {
								// The stream is addressed through the app's own FileAssetProvider
								// authority with the asset path appended, so the receiving app
								// reads the photo from the app's assets.
								sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/" + path));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}							
						}
						
						if(shareIntent != null) {							
							startActivity(shareIntent);
						}
					}
					
					break;
				default:
					handled = super.onContextItemSelected(item);
					break;
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * When user is allowing us to access storage, we do the actual work.
	 * @param requestCode Incoming request code.
	 * @param permissions Incoming permissions.
	 * @param grantResults Incoming result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Request code 2 is the wallpaper storage-permission request started from the context
			// menu.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission was granted, do the thing we were doing.
					applyPhotoAsWallpaper(pendingPosition);
				}

				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/** Photo adapter: capture all photo specific events and presentation features into this class. */
	public final class GalleryAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		private Context context = null;
		private final LayoutInflater inflater;
		
		/**
		 * Adapter positions index this array, while getPhotoPath indexes Gallery106568_photo_files
		 * with the same position. The two arrays must list photos in the same order for sharing
		 * and wallpaper to act on the photo shown.
		 */
		int photoArrayId = R.array.Gallery106568_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);
		
	    public GalleryAdapter(Context context) {
	    	this.context = context;
	        inflater = LayoutInflater.from(context);
	        imageCache = ImageCache.getInstance(context);
	    }

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

			if (viewHolder != null && viewHolder.thumbnail != null) {
				String path = "Gallery106568/gallery_678829_643902_106568/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, path);

				// The tag records which asset path this thumbnail is waiting for. It is cleared
				// once the cache hands back a drawable straight away.
				viewHolder.thumbnail.setTag(path);
				BitmapDrawable drawable = imageCache.getDrawable(path, loadTask);

				if (drawable != null) {
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
		
	    /**
	     * PhotoViewHolder implements click event fall through to index.
	     * Set a custom context menu when wallpaper or sharing are supported.
	     */	
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View view) {
				super(view);
				
				view.setOnClickListener(this);

				// The context menu is attached only when at least one of its entries can be
				// offered.
				if(canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				
				if(thumbnail != null) {
					// Reduce layout params to calculated thumbnailSize.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

		    /** Opens the content activity for the clicked photo. */
		    @Override
		    public final void onClick(View v) {
		        // Start the content activity with an additional 'index_position' parameter.
		        int position = getAdapterPosition();
		        		        
		        try {
		            // If the content class cannot be found, the exception is swallowed and the
		            // click does nothing.
		            Class<?> contentClass = Class.forName("com.norrazo.in.Gallery106568_Content");
		            Intent intent = new Intent(Gallery106568.this, contentClass);
		            // If the content activity is already on the back stack, the activities above
		            // it are finished instead of stacking another copy.
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            intent.putExtra("index_position", position);
		            IntentLauncher.start(Gallery106568.this, intent);

		        } catch (ClassNotFoundException e) { /* Ignore, this should not happen. */ }
		    }
		    
		    /** {@inheritDoc} */
		    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		    	int position = getAdapterPosition();
		    	
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
            
	            if(canSetWallpaper) {
		    		// The adapter position is stored as the menu item id so that
		    		// onContextItemSelected knows which photo was chosen.
		    		menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
		    	}
	            
	            if(canShare) {
		    		menu.add(3, position, 0, R.string.photo_context_menu_share);
		    	}
		    }
		}

	}
    
	/**
	 * Retrieves the correct photo resource package from the root index of this activity.
	 * @param position Index of photo we want to retrieve.
	 * @return Asset description which is suitable to fetch photo with.
	 */
	private String getPhotoPath(int position) {
		Resources res = getResources();	
		String[] array = res.getStringArray(R.array.Gallery106568_photo_files);
		
		String file = "";
		
		if(!"".equals(array[position])) file = "Gallery106568/gallery_678829_643902_106568/" + array[position];
		
		return file;
	}

    /**
     * Sets provided photo as wallpaper by either calling out to suitable wallpaper activity or by
     * calling wallpaper changing code.
     * @param position Photo index in gallery activity.
     * 
     */
	private void applyPhotoAsWallpaper(int position) {
		Uri uri = null;
		
		if(canSetWallpaper) {
			// Depending on Android API level, use different method to set wallpaper.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()) {
				if(canSetWallpaper) {
					// Determine photo uri based on fixed index.
					String path = getPhotoPath(position);
					
					if(path != "") {
						// Provide a high resolution version of the wallpaper.					
						uri = exportPhoto(position, canSetWallpaper); // Export wallpaper resource to MediaStore.
	
						// Determine real file from uri.
						File file = new File(uri.getPath());
						String imagePath = file.getAbsolutePath();
						
						// The MediaStore is searched for a row with this file path so that an
						// existing entry is reused rather than duplicated. The scanner broadcast
						// sent by exportPhoto may not have indexed the file yet.
						@SuppressWarnings ("deprecation")
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{imagePath}, null);
						
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							// Create media store entry.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imagePath);
							
							uri = MediaStoreRows.insert(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						} else {
							// The copy failed, so there is no file to offer.
							uri = null;
						}
						
						if (cursor != null) {
							cursor.close();
						}
						
						if(uri != null) {
							// Launch a chooser to allow the user to set the wallpaper.
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(uri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser target run in its own task.
							chooserIntent .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
							    startActivity(chooserIntent);	
							} catch (ActivityNotFoundException e) {
								// No activity handles the chooser intent, fall back to another way of setting the wallpaper.
								if (WallpaperSupport.hasWallpaperChooser()) {
								    WallpaperSupport.openWallpaperChooser(this);
								} else {
									// Set the wallpaper directly from the asset.
									try {
										if (path != "") {
									    	InputStream stream = null;
									    	
									    	try {
									    		// The flag is set before setStream so that the
									    		// ACTION_WALLPAPER_CHANGED broadcast it triggers
									    		// finds it true and shows the success toast. It is
									    		// cleared again on failure, so a later wallpaper
									    		// change by anything else shows no toast.
									    		wallpaperPending = true;
									    		stream = getResources().getAssets().open(path);
									    		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									    		wallpaperManager.setStream(stream);	
									    	} catch (IOException exception) {
									    		// Wallpaper might not change.
									    		wallpaperPending = false;
										    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									    	} finally {
									    		closeQuietly(stream);
									    	}
									    }
									} catch(NullPointerException exception) {
										// Ignored.
									}
									
								    
								}
							}
						}
					}
				}
			} else if (canSetWallpaper) {
				String path = getPhotoPath(position);
				
				if(path != "") {
			    	InputStream stream = null;
			    	
			    	try {
			    		// The flag is raised before setStream so the resulting wallpaper-changed
			    		// broadcast shows the success toast. It is cleared on failure so no toast
			    		// appears.
			    		wallpaperPending = true;
			    		stream = getResources().getAssets().open(path);
			    		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			    		wallpaperManager.setStream(stream);	
			    	} catch (IOException exception) {
			    		// Wallpaper might not change.
			    		wallpaperPending = false;
			    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    	} finally {
			    		closeQuietly(stream);
			    	}
				}
			}
		}
		
	}
	
	/**
	 * Exports an asset to MediaStore.
	 * @param position Position of Bitmap in array.
	 * @param isWallpaper True to export as wallpaper, false otherwise.
	 * @return Uri of the exported file.
	 */
	private Uri exportPhoto(int position, boolean isWallpaper) {
		File exported = null;
		Uri exportedUri = null;
		String path = getPhotoPath(position);
		
		if(path != "") {
		    Uri uri = Uri.parse(path);
		    
		    if(uri != null) {
		    	String name = uri.getLastPathSegment();
		    	// The extension runs from the last dot of the file name, so "photo.jpg" gives
		    	// ".jpg".
		    	String extension = name.substring(name.lastIndexOf("."));
		    	
		    	if(isWallpaper) {
		    		if(name == null || "".equals(name)) {
		    			name = "wallpaper";
		    			extension = ".jpg";
		    		} else {
		    			// Name is the name of the photo itself (not the index block).
		    			extension = name.substring(name.lastIndexOf("."));
		    			// Wallpaper exports are always named "wallpaper" plus the photo's own
		    			// extension, for example "wallpaper.png".
		    			name = "wallpaper";
		    		}
		    	} else {
		    		if(name == null || "".equals(name)) {
		    			name = "image";
		    			extension = ".jpg";
		    		}
		    	}
		    		
		    	File localFile = null;

		    	// From API level 8 the public Pictures directory is queried. Before that, the path
		    	// is built by hand under external storage.
		    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		    		localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sofa Modern");
		    	} else {
		            localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sofa Modern");
		    	}

		    	if(!localFile.exists()) localFile.mkdirs();
		        	// Save the file to Pictures with a unique filename.
		        	String fileUri = localFile.getAbsolutePath();

		        	if(fileUri != null) {
			        	fileUri = uniqueFileUri(fileUri, name, extension);
		            	exportedUri = Uri.parse(fileUri);
		        	}

		        if(exportedUri != null) {
		            exported = new File(exportedUri.getPath());
		        } 
		    
		        if(exported != null) {
		        	try {
		            	copyStream(getResources().getAssets().openFd(path), exported);
		            	// The media scanner is asked to index the new file so that it becomes
		            	// visible to the MediaStore and gallery apps.
		            	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
		        	} catch (IOException e) {
		        		e.printStackTrace();
		        		// A partial copy is not offered as the wallpaper.
		        		exported.delete();
		        		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        	}
		        }
		    }
		}
		
		// The URI is returned even when the copy failed. Its file is gone then, so the caller
		// makes no MediaStore row for it.
		return exportedUri;
	}

	/**
	 * Generate a available file name base on the format base_name + ".extension".
	 * @param containerPath path on the filesystem where the file will be saved
	 * @param baseName desired file name
	 * @param extension desired file extension
	 * @return desired file name with .extension (picture.jpg for example) or
	 * with index (picture1.jpg for example) if the file already exists on the filesystem 
	 */
	private static String uniqueFileUri(String containerPath, String baseName, String extension) {
		String fileName = baseName + extension;
		File newFile = new File(containerPath, fileName);
		int i = 0;
		
		// Existing exports are never overwritten. If "wallpaper.jpg" and "wallpaper1.jpg" exist,
		// the result is "wallpaper2.jpg".
		while (newFile.exists()) {
			i++;
			fileName = baseName + i + extension;
			newFile = new File(containerPath, fileName);
		}
		
		return "file://" + containerPath + File.separator + fileName;
	}

	/**
	 * Closes the given stream, if any; a failure to close is only logged.
	 * @param stream stream to close, or null
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the content of the given asset file descriptor to the destination file.
	 * @param asset asset file descriptor
	 * @param destination file that will be written
	 * @throws IOException
	 */
	private static void copyStream(AssetFileDescriptor asset, File destination) throws IOException {
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(asset.createInputStream());
	        outputStream = new BufferedOutputStream(new FileOutputStream(destination));
			
			while(true) {
				int length = inputStream.read(buffer);
				// read returns -1 only at end of stream. Any other count, including 0, is written
				// as is.
				if (length == -1) {
					break;
				}
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is rethrown after logging so that the caller sees the failure.
			throw e;
		} finally {
			// Both streams are closed whether or not the copy succeeded.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

}
