package jaltalio;

/**
 * The Simulink desktop, the host: its windows and the features that shape their titles.
 */
public interface DesktopAutomation {

  /**
   * The title of the model's window.
   */
  String titleOf(String modelName);

  /**
   * Whether this desktop has the feature.
   */
  boolean hasFeature(Feature feature);

  /**
   * Whether this desktop is set to use the feature.
   */
  boolean usesFeature(Feature feature);

  void focus(String handle);

  String getWindowTitle(String handle);

  void renameFocusedWindow(String title);
}
