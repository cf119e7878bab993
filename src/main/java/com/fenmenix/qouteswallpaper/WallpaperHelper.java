package com.fenmenix.qouteswallpaper;

import android.app.Activity;
import android.content.Intent;

/** The ways of setting a wallpaper that other apps offer. */
public final class WallpaperHelper {

  private WallpaperHelper() {}

  /** Whether an activity takes an image through ACTION_ATTACH_DATA ("Set as"). */
  public static boolean supportsChooser() {
    Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
    return resolves(attach);
  }

  /** Whether the system's wallpaper picker can be started. */
  public static boolean hasFallback() {
    return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static void applyFallback(Activity activity) {
    // Where nothing handles this intent, this throws ActivityNotFoundException, so check
    // hasFallback first.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  private static boolean resolves(Intent intent) {
    // Needs the Application's onCreate to have run. An empty list means no app handles the intent.
    return !AndromoApplication.getInstance()
        .getPackageManager()
        .queryIntentActivities(intent, 0)
        .isEmpty();
  }
}
