/*
 * Settings screen on the AppBrain settings base; it sets its ad unit before superclass setup, then
 * gives the app rater the package name.
 */
package pl.garmedex.wallpaper.galaxy;

import android.os.Bundle;

import pl.garmedex.appbrainutilities.GenericAppBrainSettings;
import pl.garmedex.utilslibrary.AppRater;

public class IBHSettings extends GenericAppBrainSettings {

  @Override
  public void onCreate(final Bundle icicle) {
    setAdUnit("ca-app-pub-0000000000000000/0000000000");
    super.onCreate(icicle);
    AppRater.setAPP_PNAME(getPackageName());
  }
}
