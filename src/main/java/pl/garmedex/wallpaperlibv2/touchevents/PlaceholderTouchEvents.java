package pl.garmedex.wallpaperlibv2.touchevents;

/**
 * The default touch events: nothing beyond the engine's own handling.
 */
public class PlaceholderTouchEvents extends AbstractTouchEvents {

  @Override
  public void onActionDown() {
  }

  @Override
  public void onActionUp() {
  }

  @Override
  public void onActionMove() {
  }
}
