package jaltalio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds what a model window shows for a diff entry on one side.
 */
public class DiffTreeUtil {

  /**
   * The entry whose diagram shows the given one: itself when it has children, else its parent;
   * then upward while that side has no element.
   */
  public static DiffEntry resolveEntry(DiffEntry entry, TreeSide side) {
    DiffEntry diagram = entry.getChildren().length > 0 ? entry : entry.getParent();
    while (diagram != null && findElement(diagram, side) == null) {
      diagram = diagram.getParent();
    }
    return diagram;
  }

  /**
   * The entry's element on the side, or null.
   */
  public static StateflowNode findElement(DiffEntry entry, TreeSide side) {
    if (entry == null) {
      return null;
    }
    NamedElement element = TreeSide.Target.equals(side) ? entry.getTargetElement() : entry.getContributorElement();
    return element instanceof StateflowNode ? (StateflowNode) element : null;
  }

  /**
   * The entry's children that have an element on the side, in order, with that element.
   */
  public static Map<DiffEntry, StateflowNode> collectElements(DiffEntry entry, TreeSide side) {
    Map<DiffEntry, StateflowNode> elements = new LinkedHashMap<>();
    for (DiffEntry child : entry.getChildren()) {
      StateflowNode element = findElement(child, side);
      if (element != null) {
        elements.put(child, element);
      }
    }
    return elements;
  }

  /**
   * The names from the root down to the element, joined by "_": the prefix of its screenshot files.
   */
  public static String getScreenshotName(StateflowNode element) {
    return ElementNames.joinNames(element, "_");
  }
}
