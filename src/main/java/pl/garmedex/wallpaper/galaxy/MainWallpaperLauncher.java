/*
 * Launcher subclass that reports its app name from the app_name string resource and keeps a
 * settable name field.
 */
package pl.garmedex.wallpaper.galaxy;

public class MainWallpaperLauncher
    extends pl.garmedex.utilslibrary.MainWallpaperLauncher {

  private String m_sAppName;

  @Override
  public String getAppName() {
    return getApplicationContext().getString(R.string.app_name);
  }

  public void setAppName(String sAppName) {
    m_sAppName = sAppName;
  }
}
