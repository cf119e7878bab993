package com.fenmenix.qouteswallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toolbar;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android does: resolves the manifest's launcher
 * activity, creates, starts, resumes and shows it, lets its thumbnails load, and prints what the
 * screen shows. The README's start command runs it; the tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() {
    Activity activity = launch();
    RecyclerView recycler = activity.findViewById(R.id.recycler);
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    System.out.println(activity.getClass().getSimpleName() + ": toolbar \"" + toolbar.getTitle()
        + "\", " + loadedThumbnails(recycler) + " of " + recycler.getAdapter().getItemCount()
        + " thumbnails hold an image");
  }

  /** Registers the host's MediaStore stand-in, launches the app and waits for its thumbnails. */
  static Activity launch() {
    // Registered before the activity is built, so the app's MediaStore queries and inserts reach
    // it.
    Robolectric.setupContentProvider(MediaStoreImagesProvider.class, "media");
    Context app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    ActivityInfo launcher =
        app.getPackageManager().resolveActivity(main.setPackage(app.getPackageName()), 0)
            .activityInfo;
    // The intent names its target as the launcher's would, so the activity sees the same
    // getIntent.
    main.setClassName(launcher.packageName, launcher.name);
    try {
      Class<? extends Activity> type = Class.forName(launcher.name).asSubclass(Activity.class);
      // setup creates, starts, resumes and shows the activity, so the recycler has laid out its
      // cells.
      Activity activity = Robolectric.buildActivity(type, main).setup().get();
      RecyclerView recycler = activity.findViewById(R.id.recycler);
      // Decodes run on BitmapCache's own thread and post back to the main looper, so the queue
      // must be run until each thumbnail has its image.
      idleUntil(() -> loadedThumbnails(recycler) == recycler.getAdapter().getItemCount());
      return activity;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the main thread's queue until the condition holds, or for five seconds. */
  static void idleUntil(BooleanSupplier condition) {
    // 500 rounds of 10 ms make the five seconds. A condition that already holds costs no round,
    // and running out fails nothing here: the caller's checks do.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interrupt does not end the wait; the flag is restored for the caller.
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Only attached cells count, not every adapter position.
   */
  static int loadedThumbnails(RecyclerView recycler) {
    int loaded = 0;
    for (int i = 0; i < recycler.getChildCount(); i++) {
      ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
      loaded += thumbnail.getDrawable() != null ? 1 : 0;
    }
    return loaded;
  }
}
