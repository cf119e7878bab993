/*
 * Shows one gallery photo full size, picked by the "index_position" extra, inside the base
 * screen's toolbar layout with Up to a parent. The photo comes from BitmapCache: it is set at once
 * when already cached, otherwise later by a ThumbnailLoadCallback once the background decode
 * finishes.
 */
package com.fenmenix.qouteswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Activity showing one photo of the gallery. */
public class Gallery131072_Content extends AndromoActivity {

  private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery131072_activity_title);

    // A missing extra gives the first photo; a position outside the photo file array throws when
    // the array is indexed below.
    int position = getIntent().getIntExtra("index_position", 0);
    String key =
        "Gallery131072/gallery_754780_578290_131072/"
            + getResources().getStringArray(R.array.Gallery131072_photo_files)[position];
    ImageView photo = findViewById(R.id.photo);
    // The tag marks the view as waiting for this key; the callback sets the image only while the
    // tag still matches, and both paths clear it once the image is set.
    photo.setTag(key);
    BitmapDrawable bitmapDrawable =
        BitmapCache.getInstance(this).getDrawable(key, new ThumbnailLoadCallback(photo, key));
    if (bitmapDrawable != null) {
      photo.setImageDrawable(bitmapDrawable);
      photo.setTag(null);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery131072_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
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
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // True only when activity_000_classes is non-empty and does not list this class; GalleryTest
    // expects Up to be shown here.
    return helper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content_main);
  }
}
