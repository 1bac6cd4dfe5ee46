package jaltalio;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Simulink desktop's automation, the host, which does not run here. It works on
 * WindowSource's windows: it answers the features it is given, keeps the focused window, renames
 * it and reads titles.
 */
public class SimulinkDesktop implements DesktopAutomation {
  private final List<Feature> features;
  private String focused;

  public SimulinkDesktop(Feature... features) {
    this.features = Arrays.asList(features);
  }

  public String getFocused() {
    return focused;
  }

  /**
   * The title of the model's Simulink window: the first whose title is the model name or starts
   * with it and a space.
   */
  @Override
  public String titleOf(String modelName) {
    for (WindowHandle window : WindowSource.windows) {
      String title = window.getTitle();
      if (window.getKind() == WindowKind.SIMULINK_WINDOW && (title.equals(modelName) || title.startsWith(modelName + " "))) {
        return title;
      }
    }
    return null;
  }

  @Override
  public boolean hasFeature(Feature feature) {
    return features.contains(feature);
  }

  @Override
  public boolean usesFeature(Feature feature) {
    return features.contains(feature);
  }

  @Override
  public void focus(String handle) {
    focused = handle;
  }

  @Override
  public String getWindowTitle(String handle) {
    for (WindowHandle window : WindowSource.windows) {
      if (window.getId().equals(handle)) {
        return window.getTitle();
      }
    }
    return null;
  }

  @Override
  public void renameFocusedWindow(String title) {
    List<WindowHandle> windows = WindowSource.windows;
    for (int i = 0; i < windows.size(); i++) {
      if (windows.get(i).getId().equals(focused)) {
        windows.set(i, new WindowHandle(focused, title, windows.get(i).getKind()));
      }
    }
  }
}
