package pl.garmedex.wallpaperlibv2;

import android.opengl.GLSurfaceView;

import java.lang.reflect.ParameterizedType;

/**
 * Wallpaper service drawn by the renderer class T that the subclass names.
 */
public abstract class GenericWallpaperService<T extends AbstractQuadRendererV2>
    extends OpenGLES2WallpaperService {

  @Override
  public GLSurfaceView.Renderer getNewRenderer() {
    Class<?> rendererClass = (Class<?>) ((ParameterizedType) getClass()
        .getGenericSuperclass()).getActualTypeArguments()[0];
    T renderer;
    try {
      renderer = (T) rendererClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
    renderer.resources_ = getResources();
    renderer.preferences_ = getPreference();
    // held weakly by the preferences, so it goes with the renderer
    renderer.preferences_.registerOnSharedPreferenceChangeListener(renderer);
    return renderer;
  }
}
