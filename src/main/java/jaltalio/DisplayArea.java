package jaltalio;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * The usable area of a screen: its bounds less the insets of task bars and docks.
 */
public class DisplayArea extends Rectangle {

  public DisplayArea(GraphicsConfiguration gc) {
    super(gc.getBounds());
    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
    x += insets.left;
    y += insets.top;
    width -= insets.left + insets.right;
    height -= insets.top + insets.bottom;
  }
}
