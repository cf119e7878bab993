/*
 * Stand-in for the system's MediaStore images provider, which Robolectric lacks. The start and the
 * tests register it for the "media" authority; the app never does. It keeps its rows in memory and
 * does only what setWallpaper asks: find a row by its _data path, insert a row.
 */
package com.fenmenix.qouteswallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreImagesProvider extends ContentProvider {

  /** The _data path of each row; a row's _id is its place in the list plus one. */
  private final List<String> paths = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  /** The rows whose _data is selectionArgs[0] (the selection "_data=?"). */
  @Override
  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Projection columns other than _id and _data stay null here, where MediaStore fills them.
    MatrixCursor cursor = new MatrixCursor(projection);
    for (int i = 0; i < paths.size(); i++) {
      if (paths.get(i).equals(selectionArgs[0])) {
        cursor
            .newRow()
            .add(MediaStore.Images.Media._ID, i + 1L)
            .add(MediaStore.Images.Media.DATA, paths.get(i));
      }
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString(MediaStore.Images.Media.DATA));
    return ContentUris.withAppendedId(uri, paths.size());
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
