package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class even on SDK 35, whose
 * android-all lacks it; this empty class lets that shadow load.
 */
public final class WallpaperDescription {
}
