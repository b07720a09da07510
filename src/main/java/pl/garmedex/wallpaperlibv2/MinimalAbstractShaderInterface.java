/*
 * Contract for a shader renderer: setup from resources, shader variables, string parameter
 * changes, change flags and a texture id.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.res.Resources;

public interface MinimalAbstractShaderInterface {

  void init(Resources res);

  void setShaderVariables();

  void changeParam(String sParam, String sVal);

  void setShaderChanged(boolean b);

  void setBitmapChanged(boolean bTexSourceChanged);

  int getWallpaperTextureResId();
}
