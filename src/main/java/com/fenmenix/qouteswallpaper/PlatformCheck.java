package com.fenmenix.qouteswallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/** What the platform forbids the app. */
public final class PlatformCheck {

  private PlatformCheck() {}

  /** True where the wallpaper is not supported or may not be set. */
  public static boolean isRestricted() {
    // isSetWallpaperAllowed came with API 24 (N), so nothing counts as restricted before it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return false;
    }
    WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
    return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
  }
}
