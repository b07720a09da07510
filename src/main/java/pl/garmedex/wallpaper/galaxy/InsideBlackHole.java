/*
 * Wallpaper service typed to the galaxy renderer that replaces the library's default double-tap
 * intent action with its own.
 */
package pl.garmedex.wallpaper.galaxy;

import pl.garmedex.wallpaperlibv2.GenericWallpaperService;

public class InsideBlackHole
    extends GenericWallpaperService<InsideBlackHoleGLRenderer> {
  public static final String SHARED_PREFS_NAME = "GalaxyWallpaperPrefs";

  @Override
  protected String getDoubleTapIntentName() {
    return "pl.garmedex.wallpaper.galaxy.SHOWPREFS";
  }
}
