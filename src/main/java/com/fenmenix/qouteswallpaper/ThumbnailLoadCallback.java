package com.fenmenix.qouteswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Sets a decoded image on the view that still waits for it (its tag is the image's key). */
public class ThumbnailLoadCallback {

  private final ImageView imageView;
  private final String key;

  public ThumbnailLoadCallback(ImageView imageView, String key) {
    this.imageView = imageView;
    this.key = key;
  }

  public void onLoaded(BitmapDrawable drawable) {
    // A reused or already filled view has another key or a null tag, so a late decode leaves it
    // alone.
    if (key.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}
