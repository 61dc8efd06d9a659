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
  Photo Index
*/
public class Gallery106572 extends AndromoActivity
{

  private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

  @Override
  protected boolean isParentReachable() 
  {
    return navigationHelper.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  PhotoAdapter photoAdapter;
  int displayMode = -1;

  @Override
  public void onCreate(final Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);

    // Register broadcast receiver to notify when wallpaper change has completed
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; if registration moves to another lifecycle
    // method, the unregistration must move to its counterpart.
    registerReceiver(wallpaperReceiver, intentFilter);

    // -1 means no display mode read yet.
    if (displayMode == -1)
    {
      // No mode set yet: ask the helper for the current one
      displayMode = ActivityStartupHelper.getDisplayMode(this);
    }

    // Set the title of the activity
    setToolbarTitle(R.string.Gallery106572_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null)
    {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();

      // Minimum size for the thumbnails
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      // Calculate the most appropriate number of columns
      columnCount = display.getWidth() / thumbnailSize;
      // Adds a column when the width is not an exact multiple. For 1000x1800: thumbnailSize =
      // min(333, 600) = 333, 1000 / 333 = 3, 3 < 3.003 so 4 columns, and thumbnails become 1000 /
      // 4 = 250. For 1080x1920: 360, exactly 3 columns, size stays 360.
      if (columnCount < (double)display.getWidth() / thumbnailSize)
      {
        columnCount++;
      }

      // Redefine the size of the thumbnails so to fill the available space
      thumbnailSize = display.getWidth() / columnCount;

      // Use this setting to improve performance if you know that changes
      // in content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      switch (layoutType)
      {
        case 0:
          {
            // Use a linear layout manager
            layoutManager = new LinearLayoutManager(this);
          }
          break;
        case 1:
          {
            // Use a grid layout manager
            layoutManager = new GridLayoutManager(this, columnCount);
          }
          break;
        default:
          {
            layoutManager = new LinearLayoutManager(this);
          }
          break;
      }

      recyclerView.setLayoutManager(layoutManager);

      // Specify an adapter
      photoAdapter = new PhotoAdapter(this);

      // Only the grid layout gets spacing decoration; layoutType defaults to 1, the grid.
      if (layoutType == 1)
      {
        // Set the custom spacing decoration for the grid
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);
      }

      recyclerView.setAdapter(photoAdapter);
    }

    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, adLayout);
  }
  
  public final class PhotoAdapter extends RecyclerView.Adapter
  {
    private Context context = null;
    private final LayoutInflater inflater;

    public final class PhotoViewHolder extends RecyclerView.ViewHolder 
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView) 
      {
        super(itemView);
        // Define OnClickListener - "this" reference is for the enclosing class
        itemView.setOnClickListener(this);

        // Define ContextMenuListener if needed
        if (wallpaperEnabled || shareEnabled)
        {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          // Set the size of the thumbnail
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(final View view)
      {
        /**
         Fires the detail activity
         */
        int position = getAdapterPosition();

        try
        {
          // The detail class is looked up by name; if it is absent, the tap does nothing.
          Class<?> destinationClass = Class.forName("com.norrazo.in.Gallery106572_Content");
          Intent intent = new Intent(Gallery106572.this, destinationClass);
          // CLEAR_TOP drops any activities above an existing instance of the detail activity in
          // the task instead of stacking another copy.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          /**
           * Embed the selected index item inside the original Intent
           */
          intent.putExtra("index_position", position);

          IntentLauncher.start(Gallery106572.this, intent);
        }
        catch (ClassNotFoundException classNotFoundException)
        {
          // No class to be launched
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
          // The item id is the adapter position, which onContextItemSelected reads back as the
          // photo index.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);

      return new PhotoViewHolder(view);
    }

    private ImageCache imageCache = null;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder target, int position)
    {
      PhotoViewHolder holder = (PhotoViewHolder)target;

      if (holder != null)
      {
        if (holder.thumbnail != null)
        {
          // Thumbnails are read from the app's assets folder under the gallery directory, using
          // the file name from the index array.
          String assetPath = "Gallery106572/gallery_678829_643902_106572/" + photoFiles[position];

          ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
          // The tag is set before the cache lookup and cleared only when a drawable comes back at
          // once, so a non-null tag marks a thumbnail still waiting on task.
          holder.thumbnail.setTag(assetPath);
          BitmapDrawable drawable = imageCache.getDrawable(assetPath, task);

          if (drawable != null)
          {
            holder.thumbnail.setImageDrawable(drawable);
            /**
             Image available right away: clear the tag
             */
            holder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final int getItemCount()
    {
      return photoFiles.length;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PhotoAdapter(Context context)
    {
      super();
      this.context = context;

      // Create view inflater reference
      inflater = LayoutInflater.from(this.context);
      imageCache = ImageCache.getInstance(context);
    }

    /**
     * These initializers run when the adapter is built, after super() and before the constructor
     * body, and read the outer activity's resources; getItemCount is the length of this array.
     */
    int photoArrayResId = R.array.Gallery106572_photo_index_files;
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(photoArrayResId);
  }

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  // Column count
  private int columnCount = 0;
  // Thumbnail size
  private int thumbnailSize = 0;
  // Layout type
  private int layoutType = 1;

  private final class WallpaperReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Notify when the wallpaper has been successfully set
      if (wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  int storageRequestCode; 

  @Override
  public void onDestroy() 
  {
    super.onDestroy();

    // Unregister broadcast receiver
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected void onStart() 
  {
    super.onStart();
  }

  @Override
  protected void onStop() 
  {
    super.onStop();
  }

  @Override
  protected void onPause() 
  {
    super.onPause();
  }

  @Override
  protected void onResume() 
  {
    super.onResume();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
    Photo context menu code
  */
  private int pendingAction = -1;
  private int pendingItemId;

  // Source for the wallpaper
  private String getPhotoPath(int position)
  {
    String assetPath = "";

    String[] photos = getResources().getStringArray(R.array.Gallery106572_photo_files);
    // An empty entry in the array yields "", which callers treat as no photo; position must lie
    // within the array or indexing throws ArrayIndexOutOfBoundsException.
    if (!"".equals(photos[position]))
    {
      assetPath = "Gallery106572/gallery_678829_643902_106572/" + photos[position];
    }
    
    return assetPath;
  }

  private void applyAsWallpaper(int position)
  {
    if (wallpaperEnabled)
    {
      // Old devices without ACTION_ATTACH_DATA support set the wallpaper directly
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isAttachDataSupported())
      {
        String assetPath = getPhotoPath(position);

        if (assetPath != "")
        {
          // Using InputStream allows to set full resolution images as wallpaper on most devices
          try
          {
            /**
              Set flag to manage broadcast receiver invocation in response to wallpaper set action
            */
            wallpaperSetPending = true;

            try (InputStream inputStream = getResources().getAssets().open(assetPath))
            {
              // Set the wallpaper from the passed in InputStream
              WallpaperManager.getInstance(this).setStream(inputStream);
            }
          }
          catch (IOException exception)
          {
            // Reset flag to manage broadcast receiver invocation in response to wallpaper set action
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else if (wallpaperEnabled)
      {
        String assetPath = getPhotoPath(position);

        if (assetPath != "")
        {
          Uri photoUri = exportPhotoUri(position, wallpaperEnabled);

          // File is created in the app photo folder
          File photoFile = new File(photoUri.getPath());
          // Get absolute path
          String fileAbsolutePath = photoFile.getAbsolutePath();

          // Ensure the MediaStore entry will be present
          String[] projectionPhotos = {MediaStore.Images.Media._ID};
          // The lookup matches on the absolute file path, so a second wallpaper request for a file
          // already scanned reuses its existing _ID row instead of inserting a duplicate
          // MediaStore entry.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  projectionPhotos,
                  MediaStore.Images.Media.DATA + "=? ",  
                  new String[] {fileAbsolutePath}, null);

          // Reset so that only a MediaStore entry is used below
          photoUri = null;

          if (cursor != null && cursor.moveToFirst())
          { 
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          }
          else if (photoFile.exists()) 
          {
            // Only reached when the query found no row but the exported file is on disk; the new
            // row points at that file by its absolute path.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);

            // Insert the file
            photoUri = MediaStoreRows.insert(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }

          if (cursor != null)
          {
            cursor.close();
          }

          if (photoUri != null)
          {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Add the "set wallpaper using" chooser title by appending it to the original set wallpaper Intent
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser open the picked app in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
              startActivity(chooserIntent);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
              /**
               No app can handle the chooser: fall back to the helper, or set the wallpaper directly
               */
              if (WallpaperSupport.hasWallpaperChooser())
              {
                WallpaperSupport.openWallpaperChooser(this);
              }
              else
              {
                // Using InputStream allows to set full resolution images as wallpaper on most devices
                try
                {
                  if (assetPath != "")
                  {
                    try
                    {
                      /**
                        Set flag to manage broadcast receiver invocation in response to wallpaper set action
                      */
                      wallpaperSetPending = true;

                      try (InputStream inputStream = getResources().getAssets().open(assetPath))
                      {
                        // Set the wallpaper from the passed in InputStream
                        WallpaperManager.getInstance(this).setStream(inputStream);
                      }
                    }
                    catch (IOException exception)
                    {
                      // Reset flag to manage broadcast receiver invocation in response to wallpaper set action
                      wallpaperSetPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException nullPointerException)
                {
                  // Ignored
                }
              }
            } 
          }
        }
      }
    }
  }

  /**
   * Evaluated once when the activity instance is created.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
  private boolean shareEnabled = true;

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
  {
    /**
      Process the result of the permission request, by requestCode
    */
    switch (requestCode)
    {
    case 2:
      // Runtime permission to access external storage has been successfully granted
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      {
        applyAsWallpaper(pendingItemId);
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    boolean handled = true;
    final int index = menuItem.getItemId();

    // Item ids carry the adapter position; -1 is RecyclerView's NO_POSITION, which a holder can
    // report while detached or being rebound, so such items go to the superclass.
    if (index != RecyclerView.NO_POSITION)
    {
      // Group ids are fixed by onCreateContextMenu: 1 is wallpaper, 3 is share; 2 has no menu item
      // added here.
      switch (menuItem.getGroupId()) 
      {
        case 1:
        {
          /**
           Set as Wallpaper
          */

          if (wallpaperEnabled)
          {
            // Set request code to manage this specific permission request
            storageRequestCode = 2;

            /**
             Writing the wallpaper file needs the external storage permission
             */
            pendingItemId = index;

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
              {
                // Define the dialog text
                String dialogText = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
                {
                  @Override
                  public final void onClick(DialogInterface dialog, int which)
                  {
                    switch (which)
                    {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery106572.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, storageRequestCode);
                      break;
                    default:
                      break;
                    }
                  }
                };

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                  .setMessage(dialogText)
                  .setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener);

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
              }
              else
              {
                // Request the WRITE_EXTERNAL_STORAGE runtime permission for this app
                ActivityCompat.requestPermissions(this,
                  new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  2);
              }
            }
            else
            {
              // Permission already granted, set wallpaper
              applyAsWallpaper(pendingItemId);
            }
          }
        }
        break;
        case 3:
          /**
            Share
          */
          Intent chooserIntent = null;

          if (shareEnabled)
          {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "")
            {
              // The photo is shared through the app's content provider by asset path, so no file
              // is copied to storage for sharing.
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.norrazo.in.provider.FileAssetProvider/" + photoPath));

              chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }
          }

          // Stays null when sharing is disabled or the photo entry is empty, in which case nothing
          // is started.
          if (chooserIntent != null)
          {
            startActivity(chooserIntent);
          }

          /**
            Share end
          */
        break;
        case 2:
        /**
          Export
        */
        // Not supported
        break;
        default:
          handled = super.onContextItemSelected(menuItem);
        break;
      }
    }
    else
    {
      handled = super.onContextItemSelected(menuItem);
    }

    return handled;
  } 

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  /**
    Wallpaper receiver
  */
  private boolean wallpaperSetPending = false;
  private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();

  private Uri exportPhotoUri(int position, boolean isWallpaper)
  {
    String assetPath = getPhotoPath(position);

    if (assetPath != "")
    {
      Uri uri = Uri.parse(assetPath);
      if (uri != null)
      {
        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot: "beach.jpg" gives ".jpg", so a wallpaper export is named
        // "wallpaper.jpg".
        String fileExt = fileName.substring(fileName.lastIndexOf("."));

        String destinationFileName = null;
        String destinationFileExt = null;

        if (isWallpaper)
        {
          if (fileName != null && !"".equals(fileName))
          {
            destinationFileExt = fileName.substring(fileName.lastIndexOf("."));
            destinationFileName = "wallpaper";
          }
          else
          {
            destinationFileName = "wallpaper";
            destinationFileExt = ".jpg";
          }
        }
        else
        {
          // Check if the specified image file name is valid
          if (fileName != null && !"".equals(fileName))
          {
            destinationFileName = fileName;
            destinationFileExt = fileExt;
          }
          else
          {
            destinationFileName = "image";
            destinationFileExt = ".jpg";
          }
        }

        File picturesDir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
          picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sofa Modern");
        }
        else
        {
          picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                  "Pictures" + File.separator + "Sofa Modern");
        }

        // Create the destination folder if needed
        if (!picturesDir.exists())
        {
          // mkdirs also creates the missing parent folders under the pictures directory.
          picturesDir.mkdirs();
        }

        String baseUriString = picturesDir.getAbsolutePath();

        String finalUriString = null;
        if (baseUriString != null)
        {
          finalUriString = uniqueFileName(baseUriString, destinationFileName, destinationFileExt);
        }

        File file = null;
        Uri fileUri = null;

        if (finalUriString != null)
        {
          fileUri = Uri.parse(finalUriString);
          if (fileUri != null)
          {
            file = new File(fileUri.getPath());
          }
        }

        if (file != null)
        {
          try
          {
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
            copyStream(descriptor, file);
            // Add the image file to the media library
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            // Asks the media scanner to index the new file so it appears in the media library.
            sendBroadcast(intent);
          }
          catch (IOException ie)
          {
            ie.printStackTrace();
            // A partial copy is not offered as the wallpaper
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        // Returned even when the copy failed; its file is deleted then, and applyAsWallpaper
        // checks photoFile.exists() before inserting into MediaStore.
        return fileUri;
      }
    }

    return null;
  }

  /**
   * Returns a name not yet present in baseDir: "wallpaper.jpg", then "wallpaper1.jpg",
   * "wallpaper2.jpg", and so on; the counter is placed before the extension.
   */
  private static String uniqueFileName(String baseDir, String baseName, String ext)
  {
    File output;
    String target = baseName + ext;
    int counter = 0;

    // Append a counter until the file name is not taken
    output =  new File(baseDir, target);

    while (output.exists())
    {
      counter++;
      target = baseName + counter + ext;
      output = new File(baseDir, target);
    }

    // Return the name of the nonexisting file
    return "file://" + baseDir + File.separator + target;
  }

  /**
    Copy the asset content into the given file
  */
  private static void copyStream(AssetFileDescriptor source, File destination) throws IOException
  { 
    byte buf[]=new byte[8192];
    int len;

    BufferedInputStream inStream = null;
    InputStream inputStream = null;
    BufferedOutputStream outStream = null;
    OutputStream outputStream = null;

    try
    {
      inputStream = source.createInputStream();
      inStream = new BufferedInputStream(inputStream);
      outputStream = new FileOutputStream(destination);
      outStream = new BufferedOutputStream(outputStream);

      // Reads in 8 KB chunks until read returns -1 at end of stream; only len bytes of each chunk
      // are written.
      while ((len = inStream.read(buf)) != -1)
      {
        outStream.write(buf, 0, len);
      } 
    }
    catch (IOException ie)
    {
      ie.printStackTrace();
      // Rethrown after logging so exportPhotoUri's catch sees the failure and skips the media scan
      // broadcast.
      throw ie;
    }
    finally
    {
      try
      {
        if (inStream != null)
        {
          inStream.close();
        }

        if (outputStream != null)
        {
          // Pending write operations are flushed first, and then the output stream is closed
          outStream.close();
        }
      }
      catch (IOException ie1)
      {
        ie1.printStackTrace();
        throw ie1;
      }
    } 
  }
}
