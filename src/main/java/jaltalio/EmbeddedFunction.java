package jaltalio;

import java.awt.Shape;

/**
 * A MATLAB function inside a chart.
 */
public class EmbeddedFunction extends StateflowObject {

  public EmbeddedFunction(String id, String name, String kind, String className, StateflowNode parent, Shape position) {
    super(id, name, kind, className, parent, position);
  }
}
