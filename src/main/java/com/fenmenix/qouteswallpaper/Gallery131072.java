/*
 * Shows the bundled gallery photos as a grid of square thumbnails, and a long press offers either
 * setting a photo as the wallpaper or sharing it. Tapping a cell opens Gallery131072_Content at
 * that position. Setting the wallpaper checks the write-external-storage permission first and
 * keeps the chosen position in pendingItemId until the permission result arrives. It then copies
 * the asset into the public Pictures folder, finds or inserts its MediaStore row, and hands that
 * URI to a "Set as" chooser, with WallpaperManager.setStream as a fallback. wallpaperPending is
 * set before a direct write and cleared by the WALLPAPER_CHANGED receiver, which shows a success
 * toast. Sharing sends a content URI that FileAssetProvider resolves.
 */
package com.fenmenix.qouteswallpaper;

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

/** Activity showing a grid of photo thumbnails. */
public class Gallery131072 extends AndromoActivity {

  /**
   * Static, so every instance shares it; it is used only by isParentReachable.
   */
  private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
  PhotoAdapter adapter;

  protected RecyclerView.LayoutManager layoutManager;
  protected RecyclerView recyclerView;
  /**
   * -1 means the mode has not been read yet; onCreate fills it once from SettingsReader.
   */
  int settingsMode = -1;
  /**
   * Set to 2 before a wallpaper permission request so that the result is routed to case 2 in
   * onRequestPermissionsResult.
   */
  int storagePermissionRequestCode;
  /**
   * Adapter position of the photo whose wallpaper action is waiting for the asynchronous
   * permission result.
   */
  private int pendingItemId;
  private int selectedIndex = -1;
  /**
   * Fixed when the activity is constructed; when false, neither the wallpaper menu entry nor
   * setWallpaper does anything.
   */
  private boolean canSetWallpaper = !PlatformCheck.isRestricted();
  private boolean canShare = true;
  /**
   * True only between a direct WallpaperManager write and the next WALLPAPER_CHANGED broadcast, so
   * the success toast follows only wallpapers set here.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Both are computed in onCreate from the display width and are used to size each thumbnail cell.
   */
  private int thumbnailSize = 0;
  private int spanCount = 0;
  /**
   * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical linear list.
   */
  private int layoutType = 1;

  /**
   * Streams the asset into targetFile in 8 KB chunks, replacing any existing content. Errors are
   * printed and rethrown so that copyToPictures can report failure, and the streams are closed in
   * the finally block, input first.
   */
  private static void copyAssetTo(AssetFileDescriptor inputAsset, File targetFile)
      throws IOException {
    BufferedInputStream is = null;
    BufferedOutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      is = new BufferedInputStream(inputAsset.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(targetFile));
      int nRead = -1;
      // read returns -1 at the end, and only nRead bytes are written, so a short last chunk is not
      // padded with stale buffer data.
      while ((nRead = is.read(buffer)) != -1) {
        os.write(buffer, 0, nRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) is.close();
        if (os != null) os.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Copy an asset file to the external-storage Pictures directory. The name of the file can be
   * specified so that it can then be used to set the Wallpaper.
   *
   * @param isWallpaper - If <code>true</code> the file name will be hard-coded to "wallpaper".
   * @return The file URI, <code>null</code> if the asset path is empty or the copy fails.
   */
  private Uri copyToPictures(int fileIndex, boolean isWallpaper) {
    // getAssetPath returns "" for an empty array entry, which yields no copy and a null result.
    String assetName = getAssetPath(fileIndex);
    if (assetName == "") {
      return null;
    }
    Uri assetUri = (assetName == "") ? null : Uri.parse(assetName);
    if (assetUri == null) {
      return null;
    }
    String assetFileName = assetUri.getLastPathSegment();
    // Keeps the extension with its dot, so "pic.png" gives ".png".
    String imageFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
    String targetFileName = "image";
    // A wallpaper copy is named "wallpaper" plus the asset's extension, so "pic.png" becomes
    // wallpaper.png. Otherwise the whole asset file name is the base and the extension is appended
    // to it again by uniqueTargetUri.
    if (isWallpaper) {
      targetFileName = "wallpaper";
      if (assetFileName != null && !"".equals(assetFileName)) {
        imageFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
      } else {
        imageFileExtension = ".jpg";
      }
    } else {
      if (assetFileName != null && !"".equals(assetFileName)) {
        targetFileName = assetFileName;
      } else {
        imageFileExtension = ".jpg";
      }
    }
    File externalPicturesDir;
    // On API 8 and later the public Pictures directory comes from the platform; earlier versions
    // build a "Pictures" path under the external storage root. Both use the same app-named
    // subfolder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      externalPicturesDir =
          new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Inspirational Qoutes Wallpaper");
    } else {
      externalPicturesDir =
          new File(
              Environment.getExternalStorageDirectory()
                  + File.separator
                  + "Pictures"
                  + File.separator
                  + "Inspirational Qoutes Wallpaper");
    }
    if (!externalPicturesDir.exists()) {
      // Creates the folder and any missing parents before a free file name is chosen inside it.
      externalPicturesDir.mkdirs();
    }
    String externalPicturesUri = externalPicturesDir.getAbsolutePath();
    if (externalPicturesUri != null) {
      externalPicturesUri =
          uniqueTargetUri(externalPicturesUri, targetFileName, imageFileExtension);
    }
    Uri pictureUri = (externalPicturesUri != null) ? Uri.parse(externalPicturesUri) : null;
    File imageFile = (pictureUri != null) ? new File(pictureUri.getPath()) : null;
    if (imageFile != null) {
      try {
        AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetName);
        copyAssetTo(assetFile, imageFile);

        // Asks the media scanner to index the new file so that setWallpaper can find it in
        // MediaStore by its path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
        sendBroadcast(intent);
      } catch (IOException e) {
        e.printStackTrace();
        // On a failed copy it returns null, which setWallpaper reports with a failure toast.
        return null;
      }
    }
    return pictureUri;
  }

  /**
   * Maps a grid position to the full-size asset path: entry "a.jpg" becomes the gallery folder
   * prefix plus "a.jpg", and an empty entry gives "". A position outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  private String getAssetPath(int fileIndex) {
    String assetPath =
        getResources().getStringArray(R.array.Gallery131072_photo_files)[fileIndex];
    return assetPath != "" ? "Gallery131072/gallery_754780_578290_131072/" + assetPath : "";
  }

  /**
   * Generate a unique target file for writing. If a file with the given base name and extension
   * already exists in the target directory, generate another until a file is found which doesn't
   * already exist.
   */
  private static String uniqueTargetUri(
      String targetUri, String baseName, String imageFileExtension) {
    // Tries baseName+ext first, then baseName1+ext, baseName2+ext and so on; with wallpaper.jpg
    // and wallpaper1.jpg present it returns a URI ending in wallpaper2.jpg.
    String testName = baseName + imageFileExtension;
    int counter = 0;
    File testFile = new File(targetUri, testName);
    while (testFile.exists()) {
      testName = baseName + ++counter + imageFileExtension;
      testFile = new File(targetUri, testName);
    }
    return "file://" + targetUri + File.separator + testName;
  }

  private void setWallpaper(int index) {
    if (canSetWallpaper) {
      // API 9 and later, or a true supportsChooser(), take the chooser path; anything else writes
      // the asset straight to WallpaperManager in the else branch.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
          || WallpaperHelper.supportsChooser()) {
        // Use the new Wallpaper picker
        if (canSetWallpaper) {
          String assetName = getAssetPath(index);
          if (assetName != "") {
            Uri imageUri = null;
            // canSetWallpaper is true here, so the copy is named "wallpaper".
            Uri wallpaperUri = copyToPictures(index, canSetWallpaper);
            if (wallpaperUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            File wallpaperFile = new File(wallpaperUri.getPath());
            String wallpaperPath = wallpaperFile.getAbsolutePath();
            // Looks up the MediaStore row whose DATA column equals the copy's absolute path. If no
            // row matches and the file exists, a row is inserted below, so either branch can yield
            // a content URI.
            Cursor cursor =
                getContentResolver()
                    .query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {wallpaperPath},
                        null);

            if (cursor != null && cursor.moveToFirst()) {
              int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
              int imageId = cursor.getInt(columnIndex);
              // Builds an item URI from the row id; id 42 gives EXTERNAL_CONTENT_URI with "/42"
              // appended.
              imageUri =
                  Uri.withAppendedPath(
                      MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

            } else if (wallpaperFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, wallpaperPath);

              imageUri =
                  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Closed after both branches, since the insert path still holds the cursor from the
            // query.
            if (cursor != null) {
              cursor.close();
            }
            // If neither the lookup nor the insert gave a URI, the method ends without a toast.
            if (imageUri != null) {
              // ATTACH_DATA is the "Set as" action; the read and write grants let the chosen app
              // open the MediaStore item.
              final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(imageUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(
                  Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser =
                  Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              // The returned title is discarded.
              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                // Runs only when no activity can handle the chooser; WallpaperHelper's fallback
                // takes priority over a direct write.
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.applyFallback(this);
                } else {
                  try {
                    if (assetName != "") {
                      // Use old Wallpaper picker
                      wallpaperPending = true;
                      InputStream is = getResources().getAssets().open(assetName);
                      try {
                        WallpaperManager.getInstance(this).setStream(is);
                      } finally {
                        // Closes the asset stream even when setStream throws.
                        is.close();
                      }

                      getActivityTitleForAnalytics();
                    }
                  } catch (IOException ex) {
                    // Reset so that a later, unrelated wallpaper change does not show the success
                    // toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
                  } catch (NullPointerException ex) {
                  }
                }
              }
            }
          }
        }
      } else {
        // Fallback for versions before Gingerbread
        String assetPath = getAssetPath(index);
        // Same direct write as the chooser fallback, for platforms without the chooser path.
        if (assetPath != "") {
          try {
            wallpaperPending = true;
            InputStream is = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(is);
            } finally {
              is.close();
            }

            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery131072_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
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
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Passes the "material" key to the shared navigation helper.
    return helper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
   * the action: 1 sets the wallpaper, 3 shares, 2 does nothing, and any other group is passed to
   * the superclass.
   */
  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      // NO_POSITION (-1) appears when the holder had no adapter position, and that item is handled
      // by the superclass.
      case RecyclerView.NO_POSITION:
        result = super.onContextItemSelected(item);
        break;
      default:
        {
          switch (item.getGroupId()) {
            case 1:
              if (canSetWallpaper) {
                // The request code and position are stored before asking, because the permission
                // result arrives later in onRequestPermissionsResult.
                storagePermissionRequestCode = 2;
                pendingItemId = item.getItemId();
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                  // When a rationale is due, a dialog is shown whose Yes button triggers the
                  // request; No leaves the wallpaper unchanged.
                  if (ActivityCompat.shouldShowRequestPermissionRationale(
                      this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button requests the permission; the negative
                            // button falls through and does nothing.
                            switch (which) {
                              case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                ActivityCompat.requestPermissions(
                                    Gallery131072.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);
                                break;
                            }
                          }
                        };

                    String message = getString(R.string.file_save_permission_request);
                    android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(this);
                    builder
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, dialogClickListener)
                        .setNegativeButton(android.R.string.no, dialogClickListener)
                        .create()
                        .show();

                  } else {

                    // No explanation needed; request the permission
                    ActivityCompat.requestPermissions(
                        this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
                  }
                } else {
                  // Permission has already been granted
                  setWallpaper(pendingItemId);
                }
              }
              break;
            case 2:
              break;
            case 3:
              if (canShare) {
                Intent shareIntent = null;
                if (canShare) {
                  shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("image/jpeg");
                  // The content URI is the provider authority plus the asset path;
                  // FileAssetProvider strips the leading slash to recover the same asset name.
                  String assetName = getAssetPath(item.getItemId());
                  if (assetName != "") {
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        Uri.parse(
                            "content://com.fenmenix.qouteswallpaper.provider.FileAssetProvider/"
                                + assetName));
                    shareIntent =
                        Intent.createChooser(shareIntent, getString(R.string.share_using));
                  } else {
                    // An empty asset path leaves nothing to share, so no activity is started.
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
          }
        }
    }
    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered here and unregistered in onDestroy, so each registration is paired with exactly
    // one release.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    if (settingsMode == -1) {
      settingsMode = SettingsReader.readMode(this);
    }

    setToolbarTitle(R.string.Gallery131072_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null) {
      // Display dimensions
      WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
      Display d = w.getDefaultDisplay();
      // Starts from a third of the shorter side, then fits columns across the width. Portrait
      // 1080x1920: min(360,640)=360, 1080/360=3 columns, 360 px each. Landscape 1920x1080: 360,
      // 1920/360=5, rounded up to 6 below, then 1920/6=320 px.
      thumbnailSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
      spanCount = d.getWidth() / thumbnailSize;
      // Adds a column when the width is not an exact multiple; the recomputed size then shrinks
      // each cell so the columns fill the width exactly.
      if (spanCount < (double) d.getWidth() / (double) thumbnailSize) {
        spanCount++;
      }
      thumbnailSize = d.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);
      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this);
      if (this.layoutType == 1) {
        // The spacing decoration is added only in grid mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }
    // Ads are loaded whether or not the recycler view was found.
    AdLoader.load(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 2:
        {
          // An empty result array, as after an interrupted request, counts as a denial, and a
          // denial does nothing.
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pendingItemId);
          }
          break;
        }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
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
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  public final class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * The thumbnail list; the same position also indexes the full-size array in getAssetPath, so
     * both arrays must list the photos in the same order.
     */
    int photoArrayRes = R.array.Gallery131072_photo_index_files;
    /**
     * These initializers run when the adapter is constructed and use the enclosing activity's
     * resources.
     */
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(photoArrayRes);
    private BitmapCache imageCache = null;
    private Context context;
    private final LayoutInflater inflater;

    public PhotoAdapter(Context context) {
      super();
      this.context = context;
      inflater = LayoutInflater.from(context);
      imageCache = BitmapCache.getInstance(context);
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      PhotoViewHolder vh = (PhotoViewHolder) holder;
      if (vh != null && vh.thumbnail != null) {
        String key =
            "Gallery131072/gallery_754780_578290_131072/" + photoFiles[position];
        ThumbnailLoadCallback loadCallback = new ThumbnailLoadCallback(vh.thumbnail, key);
        // The view is tagged with the key before the lookup; when the cache returns a drawable at
        // once, it is shown and the tag is cleared, and otherwise loadCallback is left to fill the
        // view.
        vh.thumbnail.setTag(key);
        BitmapDrawable bitmapDrawable = imageCache.getDrawable(key, loadCallback);
        if (bitmapDrawable != null) {
          vh.thumbnail.setImageDrawable(bitmapDrawable);
          vh.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated without attaching, because the RecyclerView adds the view to the parent itself.
      View v =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

      ImageView thumbnail = null;

      public PhotoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // The context menu is attached only when at least one of its two actions is enabled.
        if (canSetWallpaper || canShare) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Each cell gets the square size computed in onCreate.
          LinearLayout.LayoutParams thumbnailLayout =
              new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(thumbnailLayout);
        }
      }

      @Override
      public final void onClick(View v) {
        // The position is passed to the content activity as "index_position".
        final int position = getAdapterPosition();
        try {
          // The target class is loaded by name; if it can't be found, the tap does nothing.
          Class<?> contentActivityClass =
              Class.forName(
                  "com.fenmenix.qouteswallpaper.Gallery131072_Content");
          Intent i = new Intent(Gallery131072.this, contentActivityClass);
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          i.putExtra("index_position", position);
          Navigator.start(Gallery131072.this, i);
        } catch (ClassNotFoundException e) {

        }
      }

      @Override
      public final void onCreateContextMenu(
          ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
          // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id carries
          // the position.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  private final class WallpaperReceiver extends BroadcastReceiver {
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Only a change that follows a wallpaper set here shows the toast; the flag is then cleared
      // so later changes stay silent.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
