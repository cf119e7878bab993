/*
 * Robolectric tests of the long-press menu on a gallery thumbnail: its wallpaper and share items,
 * the storage permission flow, saving the photo under public Pictures, and the ways the wallpaper
 * then gets set. Each test launches the app through AppStart, long-presses a thumbnail with
 * longPress and picks an item with choose. Results are read from recorded started activities,
 * permission requests, dialogs, toasts and the file on disk, and asset supplies the expected bytes
 * straight from the photo assets.
 */
package com.fenmenix.qouteswallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

  /**
   * The wallpaper item requests exactly this array, as the permission test checks.
   */
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The wallpaper item saves the photo here; the tests check its bytes and whether it exists.
   */
  private final File wallpaperFile =
      new File(
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
          "Inspirational Qoutes Wallpaper/wallpaper.jpg");

  @Test
  public void longPressOffersWallpaperAndShareUnlessTheWallpaperMayNotBeSet() {
    AlertDialog menu = longPress(AppStart.launch(), 2);

    assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
    // Both items carry the pressed position, 2, as their id; wallpaper is in group 1 and share in
    // group 3.
    assertItem(menu, 0, 1, 2, R.string.photo_context_menu_wallpaper);
    assertItem(menu, 1, 3, 2, R.string.photo_context_menu_share);

    // With setting the wallpaper forbidden, the menu must drop the wallpaper item and keep share
    // as its only row.
    shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
    menu = longPress(AppStart.launch(), 2);
    assertEquals(1, menu.getListView().getCount());
    assertItem(menu, 0, 3, 2, R.string.photo_context_menu_share);
  }

  @Test
  public void grantedWallpaperItemSavesThePhotoAndOffersItToSetAs() throws IOException {
    // Granting the permission up front skips the request, so choosing the item saves the photo
    // straight away.
    shadowOf(app).grantPermissions(STORAGE);
    Activity gallery = AppStart.launch();

    choose(longPress(gallery, 1), 0);

    // The saved file must hold the asset's bytes unchanged, not a re-encoded bitmap.
    assertArrayEquals(asset(1), Files.toByteArray(wallpaperFile));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // The file must also have a MediaStore row, and the Set as intent must point at that row's
    // content URI; AppStart.launch registers MediaStoreImagesProvider for those rows.
    Cursor row =
        app.getContentResolver()
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {wallpaperFile.getAbsolutePath()}, null);
    assertTrue(row.moveToFirst());
    Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    assertEquals(ContentUris.withAppendedId(media, row.getLong(0)), attach.getData());
  }

  @Test
  public void aPhotoThatCannotBeSavedIsReportedAndNotOffered() throws IOException {
    shadowOf(app).grantPermissions(STORAGE);
    Activity gallery = AppStart.launch();
    // With the folder's path taken by a plain file, the save fails, and the app must show the
    // failure toast and start nothing.
    Files.createParentDirs(wallpaperFile.getParentFile());
    Files.touch(wallpaperFile.getParentFile()); // a file where the folder should be

    choose(longPress(gallery, 1), 0);

    assertEquals(app.getString(R.string.failed_to_set_wallpaper),
        ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(gallery).getNextStartedActivity());
  }

  @Test
  public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheWallpaper() {
    Activity gallery = AppStart.launch();

    choose(longPress(gallery, 0), 0);
    PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    // The result below is delivered with this same code, 2.
    assertEquals(2, request.requestCode);
    assertArrayEquals(STORAGE, request.requestedPermissions);
    // A denial must neither save the file nor start the Set as chooser.
    gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
    assertFalse(wallpaperFile.exists());
    assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).peekNextStartedActivity().getAction());

    // With a rationale due, choosing the item first shows an explanation dialog and requests
    // nothing new until its positive button is pressed.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    choose(longPress(gallery, 0), 0);
    android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    TextView message = rationale.findViewById(android.R.id.message);
    assertEquals(app.getString(R.string.file_save_permission_request), message.getText());
    assertEquals(request, shadowOf(gallery).getLastRequestedPermission());
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The looper is idled so that any work posted by the click runs before the latest request is
    // checked.
    shadowOf(gallery.getMainLooper()).idle();
    assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

    // Only a grant under the same code saves the file and opens the chooser.
    gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
    assertTrue(wallpaperFile.exists());
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void withNoSetAsActivityThePickerOrElseWallpaperManagerSetsThePhoto() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    Activity gallery = AppStart.launch();
    // checkActivities makes startActivity throw when nothing resolves the intent, so with no Set
    // as or picker activity the app must set the photo through WallpaperManager.
    shadowOf(app).checkActivities(true);

    choose(longPress(gallery, 1), 0);

    ParcelFileDescriptor set =
        WallpaperManager.getInstance(app).getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
    assertTrue(BitmapFactory.decodeFileDescriptor(set.getFileDescriptor())
        .sameAs(BitmapFactory.decodeByteArray(asset(1), 0, asset(1).length)));
    // Two change broadcasts must still produce exactly one success toast.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(gallery.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(app.getString(R.string.wallpaper_set_successfully),
        ShadowToast.getTextOfLatestToast());

    // Once a picker handles ACTION_SET_WALLPAPER, the app must start it instead of setting the
    // wallpaper itself; the default category lets an implicit startActivity resolve to it.
    ComponentName picker = new ComponentName("com.android.wallpaper", "Picker");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
    IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
    choose(longPress(gallery, 1), 0);
    assertEquals(picker, shadowOf(gallery).getNextStartedActivity().resolveActivity(
        app.getPackageManager()));
  }

  static AlertDialog longPress(Activity gallery, int position) {
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    // The menu is the latest dialog shown; it is a framework AlertDialog, unlike the
    // support-library rationale dialog.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void choose(AlertDialog menu, int index) {
    // A null view is enough here; index picks the list row: 0 is wallpaper and 1 is share when
    // both are shown.
    menu.getListView().performItemClick(null, index, 0);
  }

  private byte[] asset(int position) throws IOException {
    // Reads the full-size photo file at that position, which is what gets saved and set.
    String file = app.getResources().getStringArray(R.array.Gallery131072_photo_files)[position];
    return ByteStreams.toByteArray(app.getAssets().open(GalleryTest.PHOTOS + file));
  }

  private void assertItem(AlertDialog menu, int index, int group, int position, int title) {
    // Each list row's adapter item is the MenuItem itself, so its group, id and title can be
    // checked.
    MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(index);
    assertEquals(group, item.getGroupId());
    assertEquals(position, item.getItemId());
    assertEquals(app.getString(title), item.getTitle());
  }
}
