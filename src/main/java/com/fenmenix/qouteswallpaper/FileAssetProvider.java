/*
 * Serves files bundled in the app's assets through a content provider, taking the URI path without
 * its leading slash as the asset name. onCreate caches the AssetManager, and openAssetFile,
 * openTypedAssetFile and query all read through it. query returns a single-row cursor with the
 * display name, the size when it can be read, a fixed JPEG MIME type and a data column. Insert,
 * update, delete and openFile do nothing.
 */
package com.fenmenix.qouteswallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

  private AssetManager assetManager;

  /**
   * Builds the localized message for each FileNotFoundException thrown here by inserting the URI
   * into a string resource.
   */
  private static String describeOpenError(Uri uri) {
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // Every URI is reported as JPEG, whatever the asset's real format.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // The open and query methods use this cached manager, so they depend on onCreate having run
    // first.
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // Drops the leading "/" so that a path such as "/dir/pic.jpg" becomes the asset name
    // "dir/pic.jpg".
    String assetName = uri.getPath().substring(1);
    if (assetName == null) {
      throw new FileNotFoundException(describeOpenError(uri));
    }

    try {
      // Any IOException from openFd, such as a missing asset or one stored compressed, is rethrown
      // as FileNotFoundException, the only checked exception this method declares.
      return assetManager.openFd(assetName);
    } catch (IOException e) {
      throw new FileNotFoundException(describeOpenError(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // Opens nothing here; readers are served through openAssetFile instead.
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts)
      throws FileNotFoundException {
    // Resolves the asset the same way as openAssetFile and ignores the MIME filter in mode and
    // opts.
    String assetName = uri.getPath().substring(1);
    if (assetName == null) {
      throw new FileNotFoundException(describeOpenError(uri));
    }

    try {
      return assetManager.openFd(assetName);
    } catch (IOException e) {
      throw new FileNotFoundException(describeOpenError(uri));
    }
  }

  @Override
  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String assetName = uri.getPath().substring(1);

    // Stays 0 when the asset can't be opened, and then the SIZE column is left out.
    long streamLength = 0;
    try {
      if (assetName != null) {
        // The descriptor is opened only to read its length and is then closed; an IOException is
        // swallowed so the query still returns a row.
        AssetFileDescriptor asset = assetManager.openFd(assetName);
        if (asset != null) {
          streamLength = asset.getLength();
          asset.close();
        }
      }
    } catch (IOException x) {
    }

    String[] cols = null;
    // A zero length gives three columns; otherwise SIZE is inserted as the second column, and the
    // row below must follow the same order.
    if (streamLength == 0) {
      cols = new String[] { OpenableColumns.DISPLAY_NAME, "mime_type", "_data" };
    } else {
      cols = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type",
          "_data" };
    }
    MatrixCursor cursor = new MatrixCursor(cols);
    if (streamLength == 0) {
      // The display name and _data both hold the last path segment, so "/dir/pic.jpg" gives
      // "pic.jpg" in both.
      cursor.addRow(
          new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
    } else {
      cursor.addRow(
          new Object[] {
            uri.getLastPathSegment(), streamLength, "image/jpeg", uri.getLastPathSegment()
          });
    }

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
