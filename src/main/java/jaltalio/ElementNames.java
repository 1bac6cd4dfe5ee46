package jaltalio;

import java.util.LinkedList;

/**
 * Names of elements as windows and logs show them, and the session variables and windows that hold
 * them.
 */
public class ElementNames {

  public static String getElementName(StateflowNode element) {
    return toDisplayName(element.getName());
  }

  /**
   * The name as a window title shows it: each line break becomes a space.
   */
  public static String toDisplayName(String name) {
    return name.replaceAll("\\R", " ");
  }

  /**
   * The names from the root down to the element, joined by "/".
   */
  public static String getElementLabel(StateflowNode element) {
    return joinNames(element, "/");
  }

  static String joinNames(StateflowNode element, String separator) {
    LinkedList<String> names = new LinkedList<>();
    for (StateflowNode node = element; node != null; node = node.getParent()) {
      names.addFirst(node.getName());
    }
    return String.join(separator, names);
  }

  /**
   * Assigns a new variable to the element with the object's id in the model, and returns its name.
   */
  public static String assignElementVar(ModelSession session, String modelVar, StateflowObject object) {
    String variable = session.newVariable("sm_var_element");
    session.assign(variable, modelVar + ".find('Id', " + object.getId() + ")");
    return variable;
  }

  public static String lookupWindow(DesktopAutomation automation, String handle) {
    return automation.getWindowTitle(handle);
  }

  public static void setWindowName(DesktopAutomation automation, String title) {
    automation.renameFocusedWindow(title);
  }
}
