/*
 * Stand-in for the ad network's loader, which can't be had here: it fetches no ad, and the ad area
 * that it is handed stays empty and hidden.
 */
package com.fenmenix.qouteswallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

  private AdLoader() {}

  public static void load(Activity activity, LinearLayout adLayout) {
    if (adLayout != null) {
      adLayout.setVisibility(View.GONE);
    }
  }
}
