/*
 * Quad renderer for the galaxy wallpaper. init builds one fragment shader source per noise variant
 * from shared begin and end pieces. setShaderVariables then pushes time, resolution, horizontal
 * drag offset and arm count as uniforms, reading them from the preferences. changeParam switches
 * the active program by index.
 */
package pl.garmedex.wallpaper.galaxy;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;

import pl.garmedex.wallpaperlibv2.AbstractQuadRendererV2;
import pl.garmedex.wallpaperlibv2.TimeCalcV2;

public class InsideBlackHoleGLRenderer extends AbstractQuadRendererV2 {

  private static final String TAG = "GalaxyRenderer";

  Resources res_;
  TimeCalcV2 timeCalc;

  /**
   * Renders at full resolution; the time helper is bound to this renderer so that it can set the
   * "time" uniform itself.
   */
  public InsideBlackHoleGLRenderer() {
    getResolutionConfiguration().setbLowResRender(false);
    timeCalc = new TimeCalcV2(this);
  }

  public void init(Resources res) {
    String pVertexShader = res.getString(R.string.vertex_shader);

    setVertexShaderSrc(pVertexShader);

    String pFragmentShaderBeg =
        res.getString(R.string.galaxy_shader_beg);
    String pFragmentShaderEnd =
        res.getString(R.string.galaxy_shader_end);

    // one fragment shader program per noise variant
    String[] sNoiseParts = res.getStringArray(R.array.noise_shader_part);
    for (String sNoisePart : sNoiseParts) {
      addFragmentShaderSrc(pFragmentShaderBeg + sNoisePart +
                           pFragmentShaderEnd);
    }

    res_ = res;
  }

  public void setShaderVariables() {
    int desiredTime = 60000;// milliseconds
    timeCalc.calculateTime(preferences_, desiredTime);

    ResolutionConfiguration rc = getResolutionConfiguration();
    if (bNeedToSetResolution) {
      setUniformF2(rc.getViewportWidth(), rc.getViewportHeight(),
                   "resolution");
      bNeedToSetResolution = false;
    }

    boolean canMoveIt = preferences_.getBoolean("canMoveIt", true);
    if (canMoveIt) {
      // Java % keeps the sign, so a deltaX of 2200 gives -200/4 = -50. When no finger is down or
      // moving, the offset shrinks by 10% on each call.
      setUniformF2(-getDeltaX() % 1000 / 4.0f, 0f, "mouse");
      if (iState != MotionEvent.ACTION_DOWN &&
          iState != MotionEvent.ACTION_MOVE) {
        multiplyDeltaX(0.9f);
      }
    }

    // A non-numeric "galaxy_arms" value throws NumberFormatException.
    int iArms = Integer.valueOf(preferences_.getString(
        "galaxy_arms", "4")); // number of arm describe the galaxy

    setUniformF(iArms, "NB_ARMS"); // number of arm describe the galaxy
  }

  public void changeParam(String sParam, String sValue) {
    Log.i(TAG, sParam + " " + sValue);
    if (sParam.equals("shader_type")) {
      // A non-integer value throws NumberFormatException.
      currentProgram = programs.get(Integer.parseInt(sValue));
      Log.i(TAG, "currentProgram = " + currentProgram);
    }
  }

  @Override
  public int getWallpaperTextureResId() {
    return R.drawable.tex16;
  }
}
