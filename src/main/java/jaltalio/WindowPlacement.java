package jaltalio;

import java.awt.Rectangle;

/**
 * Places the two model windows side by side: the left half of the area and the right half.
 */
public class WindowPlacement {
  private static final WindowPlacement instance = new WindowPlacement();

  public static WindowPlacement getInstance() {
    return instance;
  }

  public Rectangle getLeftBounds(DisplayArea area) {
    return new Rectangle(area.x, area.y, area.width / 2, area.height);
  }

  public Rectangle getRightBounds(DisplayArea area) {
    return new Rectangle(area.x + area.width / 2, area.y, area.width - area.width / 2, area.height);
  }
}
