package pl.garmedex.wallpaper.galaxy;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
