/*
 * Tests for a StateflowObject; null gives false, as instanceof does.
 */
package jaltalio;

public class ElementTypes {

  public static boolean isStateflowType(Object object) {
    return object instanceof StateflowObject;
  }
}
