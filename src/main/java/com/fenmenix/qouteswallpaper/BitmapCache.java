package com.fenmenix.qouteswallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decoded asset images, kept in memory and decoded in the background when missing. */
public class BitmapCache {

  private static BitmapCache instance;

  private final Context context;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * A single thread decodes one asset at a time, so a key asked for twice is decoded once: the
   * second task finds it cached.
   */
  private final ExecutorService decoder = Executors.newSingleThreadExecutor();
  private final LruCache<String, BitmapDrawable> drawables =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
          return value.getBitmap().getByteCount();
        }
      };

  private BitmapCache(Context context) {
    this.context = context;
  }

  /** The cache of the running application. */
  public static synchronized BitmapCache getInstance(Context context) {
    Context application = context.getApplicationContext();
    // A different application context gets a new cache, so bitmaps made for the old one are not
    // served.
    if (instance == null || instance.context != application) {
      instance = new BitmapCache(application);
    }
    return instance;
  }

  /**
   * The cached drawable of the asset, or null: the asset is then decoded in the background and
   * handed to the callback on the main thread.
   */
  public BitmapDrawable getDrawable(final String assetKey, final ThumbnailLoadCallback callback) {
    BitmapDrawable cached = drawables.get(assetKey);
    if (cached == null) {
      // Every miss queues a decode, even for a key already queued; decode checks the cache again.
      decoder.execute(() -> decode(assetKey, callback));
    }
    return cached;
  }

  /** Decodes the asset, unless an earlier request queued for it already did. */
  private void decode(String assetKey, final ThumbnailLoadCallback callback) {
    BitmapDrawable drawable = drawables.get(assetKey);
    if (drawable == null) {
      try (InputStream in = context.getAssets().open(assetKey)) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        // A missing asset or a stream that does not decode caches nothing and never calls the
        // callback.
        if (bitmap != null) {
          drawable = new BitmapDrawable(context.getResources(), bitmap);
          drawables.put(assetKey, drawable);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (drawable != null) {
      final BitmapDrawable loaded = drawable;
      // The callback sets views, so it runs on the main thread.
      mainHandler.post(() -> callback.onLoaded(loaded));
    }
  }
}
