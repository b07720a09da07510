/*
 * Live wallpaper service whose engine sets up an OpenGL ES 2 renderer and feeds it touch input.
 * onCreate builds a double-tap detector and checks the device's GL ES version. Only when 2.0 is
 * supported does it get a renderer from getNewRenderer, initialise it with the app resources and
 * install it. onTouchEvent turns drags into accumulated X/Y deltas on that renderer, forwards
 * action callbacks to the pluggable touch handler and passes every event to the gesture detector.
 */
package pl.garmedex.wallpaperlibv2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import pl.garmedex.wallpaperlibv2.touchevents.AbstractTouchEvents;
import pl.garmedex.wallpaperlibv2.touchevents.PlaceholderTouchEvents;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {

  SharedPreferences prefs;
  /**
   * Starts as a placeholder handler; subclasses swap it in through setTouchEvents.
   */
  private AbstractTouchEvents m_touchEvents = new PlaceholderTouchEvents();

  @Override
  public WallpaperService.Engine onCreateEngine() {
    return new OpenGLES2Engine();
  }

  SharedPreferences getPreference() {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  class OpenGLES2Engine extends GLEngine {

    private static final String TAG = "OpenGLES2Engine";
    private AbstractQuadRendererV2 renderer;
    protected float prevX = 0;
    protected float prevY = 0;
    private GestureDetector gestureDetector;

    OpenGLES2Engine() {
      super();
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      gestureDetector = new GestureDetector(
          new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
              // Opens the intent only when the "canDoubleTap" preference is true (default false).
              // The action comes from the overridable getDoubleTapIntentName.
              // FLAG_ACTIVITY_NEW_TASK is needed because an activity started from a non-activity
              // context needs a new task.
              boolean bShowPrefs =
                  getPreference().getBoolean("canDoubleTap", false);
              if (bShowPrefs) {
                Intent intent =
                    new Intent(getDoubleTapIntentName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
              }
              return false;
            }
          });

      final ActivityManager activityManager =
          (ActivityManager) getSystemService(
              Context.ACTIVITY_SERVICE);
      final ConfigurationInfo configurationInfo =
          activityManager.getDeviceConfigurationInfo();
      // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0.
      final boolean supportsEs2 =
          configurationInfo.reqGlEsVersion >= 0x20000;

      if (supportsEs2) {
        setEGLContextClientVersion(2);
        // false requests a config without a depth buffer.
        glSurfaceView.setEGLConfigChooser(false);
        renderer =
            (AbstractQuadRendererV2) getNewRenderer();
        renderer.init(getResources());
        setRenderer(renderer);
      }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
      int eventaction = event.getAction();

      // Masking strips the pointer index bits so that multi-touch actions match the plain
      // constants. The state reaches the renderer before the deltas, so the renderer knows whether
      // a finger is down.
      int iActionCode = eventaction & MotionEvent.ACTION_MASK;
      renderer.setTouchState(iActionCode);
      float x = event.getX();
      float y = event.getY();

      switch (iActionCode) {
      case MotionEvent.ACTION_DOWN:
        prevX = x;
        prevY = y;
        m_touchEvents.onActionDown();
        break;

      case MotionEvent.ACTION_UP:
        // Adds the distance since the last DOWN or MOVE. For example, down at x=100 and a move to
        // 130 adds 30, then up at 140 adds 10. The casts drop fractions.
        renderer.addToDeltaX((int) (x - prevX));
        renderer.addToDeltaY((int) (y - prevY));
        m_touchEvents.onActionUp();
        break;

      case MotionEvent.ACTION_MOVE:
        renderer.addToDeltaX((int) (x - prevX));
        renderer.addToDeltaY((int) (y - prevY));
        prevX = x;
        prevY = y;
        m_touchEvents.onActionMove();
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        break;

      case MotionEvent.ACTION_POINTER_UP:
        break;
      default:
      }
      gestureDetector.onTouchEvent(event);

    }

  }

  public abstract GLSurfaceView.Renderer getNewRenderer();

  protected void setTouchEvents(AbstractTouchEvents pEvents) {
    m_touchEvents = pEvents;
  }

  protected String getDoubleTapIntentName() {
    return "pl.garmedex.wallpaperlibv2.SHOWPREFS";
  }
}
