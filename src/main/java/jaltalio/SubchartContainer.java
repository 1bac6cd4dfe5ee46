package jaltalio;

import java.awt.Shape;

/**
 * A state that can be a subchart.
 */
public class SubchartContainer extends StateflowContainer {

  public SubchartContainer(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position, subchart);
  }
}
