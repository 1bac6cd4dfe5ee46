package jaltalio;

import java.util.List;

/**
 * Base of the helpers that find a model's windows on the desktop; window is the last one found.
 */
public abstract class ViewerBase {
  private final ViewerContext context;
  protected final DesktopAutomation automation;
  protected WindowHandle window;

  protected ViewerBase(ViewerContext context) {
    this.context = context;
    this.automation = context.getAutomation();
  }

  public String getModelName() {
    return context.getModelName();
  }

  /**
   * The first window with the title and kind, or null.
   */
  protected WindowHandle findWindow(List windows, String title, WindowKind kind) {
    for (Object object : windows) {
      WindowHandle handle = (WindowHandle) object;
      if (handle.getKind() == kind && handle.getTitle().equals(title)) {
        return handle;
      }
    }
    return null;
  }
}
