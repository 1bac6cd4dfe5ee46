package jaltalio;

import java.awt.Shape;

/**
 * A Stateflow object that holds others, possibly as a subchart.
 */
public class StateflowContainer extends StateflowObject {
  private final boolean subchart;

  public StateflowContainer(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position);
    this.subchart = subchart;
  }

  public boolean isSubchart() {
    return subchart;
  }
}
