package jaltalio;

import java.awt.Shape;

/**
 * A grouped box that can be a subchart.
 */
public class GroupContainer extends StateflowContainer {

  public GroupContainer(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position, subchart);
  }
}
