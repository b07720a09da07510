/*
 * Main menu activity whose onCreate sets the ad unit before the superclass setup runs, registers
 * the package name and creates a shortcut to itself. A button handler opens IBHSettings with the
 * caller extra marked as the main screen.
 */
package pl.garmedex.wallpaper.galaxy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import pl.garmedex.appbrainutilities.GenericAppBrainSettings;
import pl.garmedex.appbrainutilities.MainWallpaperActivity;

public class MainWallpaperMenuActivity extends MainWallpaperActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setAdUnit("ca-app-pub-0000000000000000/1111111111");
    super.onCreate(savedInstanceState);

    setAPP_PNAME(getPackageName());

    createShortcut(getClass());
  }

  @Override
  public String getAppName() {
    // The name comes from the app_name string resource.
    return getApplicationContext().getString(R.string.app_name);
  }

  /** Opens the settings screen. */
  public void onShowSettings(View view) {
    Intent intent = new Intent(this, IBHSettings.class);
    intent.putExtra(GenericAppBrainSettings.CALLER, GenericAppBrainSettings.CALLER_MAIN);
    startActivity(intent);
  }

  /** No ad-free version is offered. */
  public void onShowAdFreeVersion(View view) {
  }
}
