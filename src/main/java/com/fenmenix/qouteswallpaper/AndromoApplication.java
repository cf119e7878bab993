package com.fenmenix.qouteswallpaper;

import android.app.Application;

/** The app's Application: reachable from parts that are given no context. */
public class AndromoApplication extends Application {

  private static AndromoApplication instance;

  public static AndromoApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Until this runs, getInstance gives null.
    instance = this;
  }
}
