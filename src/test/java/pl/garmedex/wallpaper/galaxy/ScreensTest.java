/*
 * Robolectric tests of the galaxy app's screens: the main menu's buttons and its first-start
 * shortcut, the launcher activity, the settings screen's defaults and share action, when the exit
 * interstitial shows, and the AppRater prompt raised by the settings screen. The InterstitialAd
 * here becomes loaded through loadAd and unloaded only through show. So isLoaded turning false
 * after back means the ad was shown.
 */
package pl.garmedex.wallpaper.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  private final Context app = RuntimeEnvironment.getApplication();

  /**
   * First checks that the click starts nothing at once, so a button that starts immediately fails
   * here. Then it runs the main looper 500 ms ahead and returns the delayed start.
   */
  private Intent pressAndWait(Activity activity, int buttonId) {
    activity.findViewById(buttonId).performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void mainMenuButtonsOpenTheirScreens() {
    MainWallpaperMenuActivity menu =
        Robolectric.buildActivity(MainWallpaperMenuActivity.class).setup().get();
    // Menu creation must return true for the options menu to be shown.
    assertTrue(menu.onCreateOptionsMenu(new RoboMenu(app)));

    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
        pressAndWait(menu, R.id.button1).getAction());
    assertEquals("Galaxy" + app.getString(R.string.Choose), ShadowToast.getTextOfLatestToast());
    menu.findViewById(R.id.button3).performClick(); // this app's own handler starts at once
    Intent settings = shadowOf(menu).getNextStartedActivity();
    assertEquals(IBHSettings.class.getName(), settings.getComponent().getClassName());
    // CALLER set to MAIN is what keeps the settings screen from showing its exit interstitial, as
    // the later interstitial test checks.
    assertEquals("MAIN", settings.getStringExtra("CALLER"));
    assertEquals("market://details?id=pl.garmedex.wallpaper.galaxy",
        pressAndWait(menu, R.id.button4).getDataString());
    // Only the prefix is checked; the publisher name follows pub:.
    assertTrue(pressAndWait(menu, R.id.button5).getDataString().startsWith("market://search?q=pub:"));
  }

  @Test
  public void shortcutIsBroadcastOnTheFirstStartOnly() {
    // Both starts share one application, so the broadcast list covers both. Exactly one
    // INSTALL_SHORTCUT means the second start skipped it.
    Robolectric.buildActivity(MainWallpaperMenuActivity.class).setup();
    Robolectric.buildActivity(MainWallpaperMenuActivity.class).setup();
    assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
        .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
  }

  @Test
  public void backOnTheMainMenuShowsTheInterstitialThenLeaves() {
    MainWallpaperMenuActivity menu =
        Robolectric.buildActivity(MainWallpaperMenuActivity.class).setup().get();
    // Reads the private field by reflection so its loaded state can be checked after back.
    InterstitialAd ad = ReflectionHelpers.getField(menu, "interstitial");
    menu.onBackPressed();
    // false here means show ran on back, and isFinishing means the activity then left.
    assertFalse(ad.isLoaded());
    assertTrue(menu.isFinishing());
  }

  @Test
  public void launcherOpensTheChooserAndFinishes() {
    MainWallpaperLauncher launcher =
        Robolectric.buildActivity(MainWallpaperLauncher.class).setup().get();
    assertEquals("Galaxy" + app.getString(R.string.Choose), ShadowToast.getTextOfLatestToast());
    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
        shadowOf(launcher).getNextStartedActivity().getAction());
    assertTrue(launcher.isFinishing());
  }

  @Test
  public void settingsWriteTheDefaultsAndShare() {
    IBHSettings settings = Robolectric.buildActivity(IBHSettings.class).setup().get();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // The defaults are in the default shared preferences as soon as the screen is set up, with no
    // user action.
    assertEquals("0", prefs.getString("shader_type", null));
    assertEquals("4", prefs.getString("galaxy_arms", null));
    assertEquals("1.0", prefs.getString("speed", null));
    assertTrue(prefs.getBoolean("canMoveIt", false));
    assertFalse(prefs.getBoolean("canDoubleTap", true));

    Preference share = settings.findPreference("shareButton");
    // Calls the click listener directly, as a tap on the preference would.
    share.getOnPreferenceClickListener().onPreferenceClick(share);
    Intent chooser = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The share chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(app.getString(R.string.share_extra_text) + " Galaxy " + app.getString(R.string.share_URL),
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  /**
   * Returns true when back showed the ad, that is when show cleared a loaded ad. Finishing is
   * required either way.
   */
  private boolean backShowsInterstitial(Intent intent) {
    IBHSettings settings = Robolectric.buildActivity(IBHSettings.class, intent).setup().get();
    InterstitialAd ad = ReflectionHelpers.getField(settings, "interstitial");
    settings.onBackPressed();
    assertTrue(settings.isFinishing());
    return !ad.isLoaded();
  }

  @Test
  public void settingsShowTheExitInterstitialUnlessOpenedFromTheMainMenu() {
    Intent intent = new Intent(app, IBHSettings.class);
    assertTrue(backShowsInterstitial(intent));
    // putExtra changes and returns the same intent, so the second launch carries CALLER MAIN.
    assertFalse(backShowsInterstitial(intent.putExtra("CALLER", "MAIN")));
  }

  @Test
  public void rateDialogAfterEnoughLaunchesAndDaysThenNoMore() {
    SharedPreferences rater = app.getSharedPreferences("apprater", 0);
    // 4 × 24 × 3600 = 345,600 is multiplied by 1000L, so the product of 345,600,000 ms is computed
    // as a long.
    long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
    rater.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
    // Six launches leave the count at six, one below the seven needed, even though four days have
    // passed.
    for (int i = 0; i < 6; i++) {
      Robolectric.buildActivity(IBHSettings.class).setup();
    }
    assertNull(ShadowAlertDialog.getLatestAlertDialog()); // too few launches
    rater.edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit();
    // The seventh launch meets the count, but the first launch is now set to the current time, so
    // zero days have passed.
    Robolectric.buildActivity(IBHSettings.class).setup();
    assertNull(ShadowAlertDialog.getLatestAlertDialog()); // too few days
    rater.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
    // The eighth launch has both: a count of eight and four days.
    IBHSettings settings = Robolectric.buildActivity(IBHSettings.class).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the posted click handling before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("market://details?id=pl.garmedex.wallpaper.galaxy",
        shadowOf(settings).getNextStartedActivity().getDataString());

    // Clears the remembered dialog, so the null below shows that no new dialog appeared after Rate
    // set dontshowagain.
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(IBHSettings.class).setup();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }
}
