package com.fenmenix.qouteswallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads the app's settings. */
public final class SettingsReader {

  private SettingsReader() {}

  /** The settings mode that the user chose; 0 until one is chosen. */
  public static int readMode(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("settings_mode", 0);
  }
}
