package jaltalio;

import javax.swing.ImageIcon;

/**
 * Loads the icons under jaltalio/icons in the resources.
 */
public class IconLoader {

  public static ImageIcon load(String name) {
    return new ImageIcon(IconLoader.class.getResource("icons/" + name));
  }
}
