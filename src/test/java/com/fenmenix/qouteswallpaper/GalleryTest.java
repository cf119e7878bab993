/*
 * Robolectric tests of the launched gallery and of the photo screen it opens. Each test starts the
 * app through AppStart.launch, which waits until every visible thumbnail holds an image, then
 * compares shown bitmaps with assets decoded afresh from the shared photo folder. The first test
 * checks the launcher's title, its lack of Up, and one decoded thumbnail per index file; the
 * second follows a tap to Gallery131072_Content and then Up back.
 */
package com.fenmenix.qouteswallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toolbar;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  static final String PHOTOS = "Gallery131072/gallery_754780_578290_131072/";

  @Test
  public void launchedGalleryShowsItsTitleAndEachIndexFileDecoded() throws IOException {
    Activity gallery = AppStart.launch();

    Toolbar toolbar = gallery.findViewById(R.id.toolbar);
    assertEquals(gallery.getString(R.string.Gallery131072_activity_title), toolbar.getTitle());
    assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    String[] files = gallery.getResources().getStringArray(R.array.Gallery131072_photo_index_files);
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    // Every index file must have a laid-out child, so the whole grid fits in the test window.
    assertEquals(files.length, recycler.getChildCount());
    for (int i = 0; i < files.length; i++) {
      assertShows(gallery, thumbnail(recycler, i), files[i]);
    }
  }

  @Test
  public void tapOnThumbnailOpensThatPhotoAndUpGoesBackToTheGallery() throws IOException {
    Activity gallery = AppStart.launch();
    RecyclerView recycler = gallery.findViewById(R.id.recycler);

    // Tapping position 1 rather than 0 means that a photo screen falling back to the default index
    // 0 would fail the image check below.
    recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent open = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery131072_Content.class.getName(), open.getComponent().getClassName());
    // The recorded intent is replayed by hand, because Robolectric records started activities
    // instead of creating them.
    Activity content = Robolectric.buildActivity(Gallery131072_Content.class, open).setup().get();
    ImageView photo = content.findViewById(R.id.photo);
    // The photo may arrive later from BitmapCache's background decode, so the main looper is idled
    // until it is set.
    AppStart.idleUntil(() -> photo.getDrawable() != null);
    assertShows(content, photo, content.getResources().getStringArray(
        R.array.Gallery131072_photo_files)[1]);
    assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
        content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

    shadowOf(content).clickMenuItem(android.R.id.home);
    Intent up = shadowOf(content).getNextStartedActivity();
    assertEquals(Gallery131072.class.getName(), up.getComponent().getClassName());
    assertTrue(content.isFinishing());
  }

  static ImageView thumbnail(RecyclerView recycler, int position) {
    return recycler.findViewHolderForAdapterPosition(position).itemView
        .findViewById(R.id.thumbnail);
  }

  private static void assertShows(Activity activity, ImageView view, String file)
      throws IOException {
    BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
    // sameAs compares size, config and pixels, so the shown image must match the asset's decoded
    // bitmap exactly.
    assertTrue(file, shown.getBitmap().sameAs(
        BitmapFactory.decodeStream(activity.getAssets().open(PHOTOS + file))));
  }
}
