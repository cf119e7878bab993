/*
 * Starts the given intent from the given activity, with nothing added to it.
 */
package com.fenmenix.qouteswallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class Navigator {

  private Navigator() {}

  public static void start(Activity from, Intent intent) {
    from.startActivity(intent);
  }
}
