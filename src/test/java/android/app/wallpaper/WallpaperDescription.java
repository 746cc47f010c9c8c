package android.app.wallpaper;

/** Fills a gap of the test runtime: Robolectric's WallpaperManager shadow names this class, which its android-all lacks. */
public class WallpaperDescription {}
