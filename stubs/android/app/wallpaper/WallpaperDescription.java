/*
 * Stand-in for Android 16's WallpaperDescription, which SDK 35 lacks: Robolectric 4.18.1's shadow of
 * WallpaperManager names it in its methods, so that shadow loads on SDK 35 only where it exists.
 * Nothing here makes or reads one.
 */
package android.app.wallpaper;

public final class WallpaperDescription {}
