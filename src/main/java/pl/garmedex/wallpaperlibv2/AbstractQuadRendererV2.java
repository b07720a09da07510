/*
 * Renders on the GL thread. onSurfaceCreated compiles one vertex shader, links it with each
 * fragment source into the program list, then uploads the wallpaper texture. onDrawFrame first
 * rebuilds whichever of these has its flag set. It then switches to currentProgram, lets the
 * subclass set uniforms, binds the texture and draws a four-vertex triangle strip. Saved
 * preferences go through changeParam right after the programs are built, and later preference
 * changes go to changeParam directly. resources_, preferences_ and the shader sources must be set
 * before the surface is created.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one full-screen quad with a fragment shader program; a subclass adds the shader sources in
 * init and sets its uniforms in setShaderVariables. The vertex shader takes the quad's corners as
 * attribute "position"; the texture is bound to the sampler named after its resource.
 */
public abstract class AbstractQuadRendererV2 implements GLSurfaceView.Renderer,
    MinimalAbstractShaderInterface, SharedPreferences.OnSharedPreferenceChangeListener {

  private static final String TAG = "AbstractQuadRendererV2";
  /**
   * The corners (-1,-1), (1,-1), (-1,1), (1,1) in strip order cover clip space with two triangles.
   * 8 floats of 4 bytes each make 32 bytes, in native byte order as GL reads direct buffers.
   */
  private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4)
      .order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});

  protected SharedPreferences preferences_;
  Resources resources_;

  /** One linked program per fragment shader source, in the order they were added. */
  protected List<Integer> programs = new ArrayList<Integer>();
  /**
   * currentProgram is what the next frame draws with. usedProgram is what the last frame drew
   * with, so when they differ onDrawFrame knows the resolution must be sent again.
   */
  protected int currentProgram;
  private int usedProgram;

  /**
   * Set on a viewport change or a program switch, to tell setShaderVariables to send the
   * resolution again.
   */
  protected boolean bNeedToSetResolution;
  protected int iState;

  private String vertexShaderSrc;
  private final List<String> fragmentShaderSrcs = new ArrayList<String>();
  private boolean bShaderChanged;
  private boolean bBitmapChanged;
  private int texture;
  private String textureSampler;
  /**
   * Drag offsets in pixels, accumulated by addToDeltaX and addToDeltaY and scaled by
   * multiplyDeltaX.
   */
  private float deltaX;
  private float deltaY;
  private final ResolutionConfiguration resolutionConfiguration = new ResolutionConfiguration();

  public static class ResolutionConfiguration {
    private boolean bLowResRender;
    private int viewportWidth;
    private int viewportHeight;

    public void setbLowResRender(boolean bLowResRender) {
      this.bLowResRender = bLowResRender;
    }

    public int getViewportWidth() {
      return viewportWidth;
    }

    public int getViewportHeight() {
      return viewportHeight;
    }
  }

  public ResolutionConfiguration getResolutionConfiguration() {
    return resolutionConfiguration;
  }

  public void setVertexShaderSrc(String src) {
    vertexShaderSrc = src;
  }

  public void addFragmentShaderSrc(String src) {
    fragmentShaderSrcs.add(src);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    createPrograms();
    loadTexture();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
    resolutionConfiguration.viewportWidth = width;
    resolutionConfiguration.viewportHeight = height;
    bNeedToSetResolution = true;
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (bShaderChanged) {
      createPrograms();
    }
    if (bBitmapChanged) {
      loadTexture();
    }
    // uniforms belong to a program, so a newly used one needs its resolution too
    if (currentProgram != usedProgram) {
      usedProgram = currentProgram;
      bNeedToSetResolution = true;
    }
    GLES20.glUseProgram(currentProgram);
    setShaderVariables();

    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    // The sampler uniform, named after the texture resource's entry name, is pointed at unit 0 to
    // match glActiveTexture above.
    GLES20.glUniform1i(GLES20.glGetUniformLocation(currentProgram, textureSampler), 0);

    int position = GLES20.glGetAttribLocation(currentProgram, "position");
    GLES20.glEnableVertexAttribArray(position);
    // Two floats per vertex, tightly packed (stride 0). position(0) rewinds the buffer so each
    // frame reads from the first corner.
    GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD.position(0));
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  private void createPrograms() {
    // Old programs are deleted before the rebuild, so a shader change does not keep them alive.
    for (int program : programs) {
      GLES20.glDeleteProgram(program);
    }
    programs.clear();
    // One vertex shader is compiled and attached to every program.
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc);
    for (String src : fragmentShaderSrcs) {
      int program = GLES20.glCreateProgram();
      GLES20.glAttachShader(program, vertexShader);
      GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, src));
      GLES20.glLinkProgram(program);
      programs.add(program);
    }
    // get(0) throws when no fragment source was added, so at least one must be in place before the
    // surface is created.
    currentProgram = programs.get(0);
    bShaderChanged = false;
    // the saved settings (such as the program to draw) apply from the first frame
    for (Map.Entry<String, ?> entry : preferences_.getAll().entrySet()) {
      // String.valueOf turns a boolean into "true" or "false", so changeParam always receives text
      // whatever type was stored.
      changeParam(entry.getKey(), String.valueOf(entry.getValue()));
    }
  }

  private int compileShader(int type, String src) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, src);
    GLES20.glCompileShader(shader);
    if (LoggerConfig.ON) {
      Log.i(TAG, "shader log: " + GLES20.glGetShaderInfoLog(shader));
    }
    return shader;
  }

  private void loadTexture() {
    // On the first call texture is 0, which glDeleteTextures ignores.
    GLES20.glDeleteTextures(1, new int[] {texture}, 0);
    int[] ids = new int[1];
    GLES20.glGenTextures(1, ids, 0);
    texture = ids[0];
    textureSampler = resources_.getResourceEntryName(getWallpaperTextureResId());
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
    // the default minifying filter wants mipmaps, which are not made
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    Bitmap bitmap = BitmapFactory.decodeResource(resources_, getWallpaperTextureResId());
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    // texImage2D has copied the pixels into GL, so the bitmap's memory can be freed at once.
    bitmap.recycle();
    bBitmapChanged = false;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // before the programs exist, createPrograms applies the saved settings
    if (!programs.isEmpty()) {
      // Goes through getAll and String.valueOf like the replay in createPrograms, so any stored
      // type arrives as text; a removed key arrives as "null".
      changeParam(key, String.valueOf(sharedPreferences.getAll().get(key)));
    }
  }

  public void setUniformF(float value, String name) {
    // Acts on the program in use, so call it from setShaderVariables after glUseProgram. A name
    // the program lacks gives location -1, which glUniform ignores.
    GLES20.glUniform1f(GLES20.glGetUniformLocation(currentProgram, name), value);
  }

  public void setUniformF2(float x, float y, String name) {
    GLES20.glUniform2f(GLES20.glGetUniformLocation(currentProgram, name), x, y);
  }

  @Override
  public void setShaderChanged(boolean b) {
    bShaderChanged = b;
  }

  @Override
  public void setBitmapChanged(boolean bTexSourceChanged) {
    bBitmapChanged = bTexSourceChanged;
  }

  public void setTouchState(int state) {
    iState = state;
  }

  public void addToDeltaX(int dx) {
    deltaX += dx;
  }

  public void addToDeltaY(int dy) {
    deltaY += dy;
  }

  public float getDeltaX() {
    return deltaX;
  }

  public void multiplyDeltaX(float factor) {
    // A factor below one eases the offset back toward zero, for example 400 × 0.9 = 360.
    deltaX *= factor;
  }
}
