/*
 * Robolectric tests of sharing a photo. The share item must start a chooser wrapping an
 * ACTION_SEND whose stream is a content URI of the app's asset provider. That provider must serve
 * the asset's bytes, describe the asset to a query, and refuse a path that names no asset. Each
 * URI is the provider authority followed by the asset path.
 */
package com.fenmenix.qouteswallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.common.io.ByteStreams;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  /**
   * Appending an asset path to this authority and slash gives the URI the provider resolves.
   */
  private static final String PROVIDER =
      "content://com.fenmenix.qouteswallpaper.provider.FileAssetProvider/";

  @Test
  public void shareSendsAUriThatTheReceivingAppOpensToThePhotosBytes() throws IOException {
    Activity gallery = AppStart.launch();

    // Long-presses position 1 and picks the second item, share; the stream below must name that
    // thumbnail's photo, quote_2.jpg.
    PhotoMenuTest.choose(PhotoMenuTest.longPress(gallery, 1), 1);

    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    String asset = GalleryTest.PHOTOS + "quote_2.jpg";
    assertEquals(Uri.parse(PROVIDER + asset), stream);
    // Opening the URI through the resolver, as a receiving app would, must yield the asset's exact
    // bytes.
    try (AssetFileDescriptor file =
        gallery.getContentResolver().openAssetFileDescriptor(stream, "r")) {
      assertArrayEquals(ByteStreams.toByteArray(gallery.getAssets().open(asset)),
          ByteStreams.toByteArray(file.createInputStream()));
    }
  }

  @Test
  public void providerDescribesAnAssetAndRefusesAPathThatIsNone() throws IOException {
    ContentResolver resolver = AppStart.launch().getContentResolver();
    Uri photo = Uri.parse(PROVIDER + GalleryTest.PHOTOS + "quote_3.jpg");
    Uri none = Uri.parse(PROVIDER + "Gallery131072/none.jpg");

    assertEquals("image/jpeg", resolver.getType(photo));
    try (Cursor row = resolver.query(photo, null, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals("quote_3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      // SIZE must equal the asset's length in bytes.
      assertEquals(1409, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
    }
    try (Cursor row = resolver.query(none, null, null, null, null)) {
      // For a missing asset the query still returns a cursor, but one without a SIZE column.
      assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
    }
    try {
      resolver.openAssetFileDescriptor(none, "r");
      fail();
    } catch (FileNotFoundException e) {
      // The refusal is a FileNotFoundException whose message names the URI.
      assertEquals("Unable to open file: " + none, e.getMessage());
    }
  }
}
