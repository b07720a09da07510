/*
 * Robolectric tests that start the InsideBlackHole wallpaper service on a device reporting OpenGL
 * ES 2, reach the engine's renderer by reflection and drive it by hand. They cover surface
 * callbacks, frames, touches, double taps, preference changes, the time helper and shader
 * compilation. The checks look at the renderer's own state (program list, current program, flags,
 * drag offset) and at the intents started, not at drawn pixels.
 */
package pl.garmedex.wallpaperlibv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import pl.garmedex.wallpaper.galaxy.IBHSettings;
import pl.garmedex.wallpaper.galaxy.InsideBlackHole;
import pl.garmedex.wallpaper.galaxy.InsideBlackHoleGLRenderer;
import pl.garmedex.wallpaper.galaxy.R;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
  private WallpaperService.Engine engine;
  private InsideBlackHoleGLRenderer renderer;

  @Before
  public void startWallpaper() {
    ConfigurationInfo gles2 = new ConfigurationInfo();
    // 0x20000 encodes OpenGL ES 2.0, with the major version in the upper 16 bits.
    gles2.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setDeviceConfigurationInfo(gles2);
    engine = Robolectric.setupService(InsideBlackHole.class).onCreateEngine();
    // onCreateEngine only constructs the engine. onCreate must be called by hand, because that is
    // where the GLSurfaceView is made.
    engine.onCreate(engine.getSurfaceHolder());
    renderer = ReflectionHelpers.getField(engine, "renderer");
  }

  @After
  public void stopWallpaper() {
    // Destroying the engine also destroys its GL surface view, which stops the GL thread, so
    // nothing carries into the next test.
    engine.onDestroy();
  }

  private void surfaceReady() {
    // Called on the test thread with a null GL and config, which the base renderer's surface
    // callbacks do not use.
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 1080, 1920);
  }

  @Test
  public void engineDrawsEachFrameWithTheGalaxyRenderer() {
    // The engine must have handed this same renderer to its GLSurfaceView.
    assertSame(renderer,
        ReflectionHelpers.getField(((GLWallpaperService.GLEngine) engine).glSurfaceView, "mRenderer"));
    assertSame(prefs, renderer.preferences_);
    surfaceReady();
    // One program per noise shader part.
    assertEquals(app.getResources().getStringArray(R.array.noise_shader_part).length,
        renderer.programs.size());
    assertEquals(renderer.programs.get(0).intValue(), renderer.currentProgram);
    assertTrue(renderer.bNeedToSetResolution);
    renderer.onDrawFrame(null);
    assertFalse(renderer.bNeedToSetResolution); // setShaderVariables ran
  }

  private void touch(int action, long time, float x) {
    // downTime 0, y fixed at 100 and meta state 0; only the action, time and x vary.
    engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
  }

  @Test
  public void dragMovesTheGalaxyThatEasesBackUnlessItMayNotMove() {
    surfaceReady();
    touch(MotionEvent.ACTION_DOWN, 0, 100);
    touch(MotionEvent.ACTION_MOVE, 100, 450);
    touch(MotionEvent.ACTION_UP, 200, 500);
    // A drag from x 100 to x 500 adds 400 in total.
    assertEquals(400f, renderer.getDeltaX(), 0f);
    renderer.onDrawFrame(null);
    // One frame eases the offset by 0.9: 400 × 0.9 = 360.
    assertEquals(360f, renderer.getDeltaX(), 0.01f);
    prefs.edit().putBoolean("canMoveIt", false).commit();
    renderer.onDrawFrame(null);
    // With canMoveIt false, the next frame leaves the offset as it was.
    assertEquals(360f, renderer.getDeltaX(), 0.01f);
  }

  private void doubleTap() {
    long t = SystemClock.uptimeMillis();
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
    // Sends down, up, down, up 50 ms apart and idles 50 ms after each, so work posted for one
    // event runs before the next.
    for (int i = 0; i < 4; i++) {
      engine.onTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i % 2], 200, 200, 0));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  @Test
  public void doubleTapOpensTheSettingsOnlyWhenAllowed() {
    doubleTap();
    // canDoubleTap defaults to false, so the first double tap must start nothing.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    prefs.edit().putBoolean("canDoubleTap", true).commit();
    doubleTap();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("pl.garmedex.wallpaper.galaxy.SHOWPREFS", intent.getAction());
    // The start comes from a service context, which needs FLAG_ACTIVITY_NEW_TASK.
    assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // The custom action must resolve through the manifest to the settings activity.
    assertEquals(IBHSettings.class.getName(),
        app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
  }

  @Test
  public void savedAndChangedShaderTypeChooseTheProgramDrawn() {
    // Saved before the surface exists, so the replay in createPrograms applies it.
    prefs.edit().putString("shader_type", "1").commit();
    surfaceReady();
    assertEquals(renderer.programs.get(1).intValue(), renderer.currentProgram);
    // Changed afterwards, the preference listener applies it at once, without a frame.
    prefs.edit().putString("shader_type", "0").commit();
    assertEquals(renderer.programs.get(0).intValue(), renderer.currentProgram);
  }

  @Test
  public void aNewlyUsedProgramGetsTheResolutionToo() {
    int[] resolutionUploads = {0};
    // The override counts resolution uploads instead of sending them, which shows on which frames
    // setShaderVariables sends it.
    InsideBlackHoleGLRenderer counting = new InsideBlackHoleGLRenderer() {
      @Override
      public void setUniformF2(float x, float y, String name) {
        resolutionUploads[0] += name.equals("resolution") ? 1 : 0;
      }
    };
    // Built by hand, so the fields the service would fill are set here.
    counting.preferences_ = prefs;
    ((AbstractQuadRendererV2) counting).resources_ = app.getResources();
    counting.init(app.getResources());
    counting.onSurfaceCreated(null, null);
    counting.onSurfaceChanged(null, 1080, 1920);
    counting.onDrawFrame(null);
    counting.onDrawFrame(null);
    // Two frames give one upload, because the first frame clears the flag.
    assertEquals(1, resolutionUploads[0]);
    counting.changeParam("shader_type", "1");
    counting.onDrawFrame(null);
    // Switching to program 1 makes the next frame send the resolution again.
    assertEquals(2, resolutionUploads[0]);
  }

  @Test
  public void timeFollowsTheClockAndTheSpeed() throws InterruptedException {
    prefs.edit().putString("speed", "2.0").commit();
    long start = System.currentTimeMillis();
    TimeCalcV2 time = new TimeCalcV2(renderer);
    Thread.sleep(100);
    // After about 100 ms at speed 2.0, the delta is at least 0.2 and at most twice the elapsed
    // seconds.
    time.calculateTime(prefs, 60000);
    assertTrue(time.getDelta() >= 0.2f);
    assertTrue(time.getDelta() <= 2 * (System.currentTimeMillis() - start) / 1000f);

    prefs.edit().putString("speed", "1.0").commit();
    time = new TimeCalcV2(renderer);
    time.calculateSinTime(prefs, 10000); // the sine curve starts at its low point
    assertEquals(9.0f, time.getDelta(), 0.05f);
  }

  private static boolean compiles(String source, String stage) throws Exception {
    File file = File.createTempFile("shader", "." + stage);
    Files.writeString(file.toPath(), source);
    // Runs the external glslangValidator, which picks the shader stage from the file extension.
    // Exit code 0 means the source compiled.
    return new ProcessBuilder("glslangValidator", file.getPath()).inheritIO().start().waitFor() == 0;
  }

  @Test
  public void shadersCompile() throws Exception {
    Resources res = app.getResources();
    assertTrue(compiles(res.getString(R.string.vertex_shader), "vert"));
    for (String part : res.getStringArray(R.array.noise_shader_part)) {
      // Each fragment source is the begin part, one noise part and the end part joined together.
      assertTrue(compiles(res.getString(R.string.galaxy_shader_beg) + part
          + res.getString(R.string.galaxy_shader_end), "frag"));
    }
  }
}
