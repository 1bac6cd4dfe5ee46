package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Simulink desktop's list of open windows, the host, which does not run here: it
 * lists the windows opened on it.
 */
public class WindowSource {
  static final List<WindowHandle> windows = new ArrayList<>();

  public static List<WindowHandle> getWindows() {
    return new ArrayList<>(windows);
  }

  public static void open(WindowHandle window) {
    windows.add(window);
  }
}
