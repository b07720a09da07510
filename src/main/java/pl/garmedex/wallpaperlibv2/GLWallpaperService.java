package pl.garmedex.wallpaperlibv2;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw with a GLSurfaceView into the wallpaper's own surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

  public class GLEngine extends Engine {

    protected WallpaperGLSurfaceView glSurfaceView;

    /**
     * A GLSurfaceView whose holder is the engine's: the engine's surface created, changed and
     * destroyed callbacks reach it through that holder.
     */
    class WallpaperGLSurfaceView extends GLSurfaceView {
      WallpaperGLSurfaceView() {
        super(GLWallpaperService.this);
      }

      @Override
      public SurfaceHolder getHolder() {
        return getSurfaceHolder();
      }

      void onDestroy() {
        // stops the GL thread
        super.onDetachedFromWindow();
      }
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      // WallpaperService delivers no touch events unless they are turned on.
      setTouchEventsEnabled(true);
      glSurfaceView = new WallpaperGLSurfaceView();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      super.onVisibilityChanged(visible);
      if (visible) {
        glSurfaceView.onResume();
      } else {
        glSurfaceView.onPause();
      }
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      glSurfaceView.onDestroy();
    }

    protected void setEGLContextClientVersion(int version) {
      glSurfaceView.setEGLContextClientVersion(version);
    }

    protected void setRenderer(GLSurfaceView.Renderer renderer) {
      glSurfaceView.setRenderer(renderer);
    }
  }
}
