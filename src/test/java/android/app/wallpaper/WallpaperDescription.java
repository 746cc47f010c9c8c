package android.app.wallpaper;

/** Robolectric's WallpaperManager shadow names this class, which its android-all lacks. */
public class WallpaperDescription {}
