package jaltalio;

/**
 * The model a viewer works on and the desktop that shows it.
 */
public class ViewerContext {
  private final String modelName;
  private final DesktopAutomation automation;

  public ViewerContext(String modelName, DesktopAutomation automation) {
    this.modelName = modelName;
    this.automation = automation;
  }

  public String getModelName() {
    return modelName;
  }

  public DesktopAutomation getAutomation() {
    return automation;
  }
}
