package jaltalio;

import java.awt.Image;
import java.util.List;

/**
 * The application icons that the windows carry.
 */
public class AppIcons {

  public static List<Image> getIconImages() {
    return List.of(IconLoader.load("app_32.png").getImage());
  }
}
