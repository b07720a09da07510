/*
 * Robolectric tests for two utilities. One covers a subclass of the ad-free main screen, whose
 * buttons should show a toast and open the live-wallpaper chooser, the app's store page and a
 * publisher search. The other covers ShakeListener, which should report a single jolt once, leave
 * the sensor manager on pause and return to the accelerometer on resume.
 */
package pl.garmedex.utilslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsLibraryTest {

  /** A caller's main screen, as an app without ads would write it. */
  public static class NoAdsMenu extends MainWallpaperNoAdsActivity {
    @Override
    public void onShowSettings(View v) {
    }

    @Override
    public void onShowAdFreeVersion(View v) {
    }

    @Override
    public String getAppName() {
      return "Galaxy";
    }
  }

  @Test
  public void noAdsMainScreenButtonsWork() {
    NoAdsMenu menu = Robolectric.buildActivity(NoAdsMenu.class).setup().get();
    MainWallpaperNoAdsActivity.setAPP_PNAME("pl.garmedex.wallpaper.galaxy");
    menu.findViewById(R.id.button1).performClick();
    menu.findViewById(R.id.button4).performClick();
    menu.findViewById(R.id.button5).performClick();
    // The buttons start their screens after a delay, so the main looper is run 500 ms ahead before
    // the started intents are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

    // The toast joins getAppName with the Choose string.
    assertEquals("Galaxy" + menu.getString(R.string.Choose), ShadowToast.getTextOfLatestToast());
    // the latest started comes first
    assertTrue(shadowOf(menu).getNextStartedActivity().getDataString().startsWith("market://search"));
    assertEquals("market://details?id=pl.garmedex.wallpaper.galaxy",
        shadowOf(menu).getNextStartedActivity().getDataString());
    assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
        shadowOf(menu).getNextStartedActivity().getAction());
  }

  @Test
  public void aJoltCallsOnShakeOnceWhileListening() {
    Context app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    // A one-element array lets the lambda raise the count.
    int[] shakes = {0};
    ShakeListener listener = new ShakeListener(app);
    listener.setOnShakeListener(() -> shakes[0]++);

    // At rest the z axis reads gravity, 9.81. The single 19 reading is the only jump in the
    // series, so exactly one shake is expected.
    float[] atRest = {0f, 0f, 9.81f};
    float[] jolt = {0f, 0f, 19f};
    for (float[] values : new float[][] {atRest, atRest, jolt, atRest, atRest}) {
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
          .setSensor(accelerometer).setValues(values).setTimestamp(1L).build());
    }
    assertEquals(1, shakes[0]);

    // After pause the listener must be gone for every sensor, and after resume it must be back on
    // the accelerometer.
    listener.pause();
    assertFalse(shadowOf(sensors).hasListener(listener));
    listener.resume();
    assertTrue(shadowOf(sensors).hasListener(listener, accelerometer));
  }
}
