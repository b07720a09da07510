package pl.garmedex.wallpaperlibv2.touchevents;

/**
 * Called by the wallpaper engine after it has handled each touch.
 */
public abstract class AbstractTouchEvents {

  public abstract void onActionDown();

  public abstract void onActionUp();

  public abstract void onActionMove();
}
