/*
 * A chart node that adds nothing to StateflowContainer; the constructor forwards every argument
 * unchanged.
 */
package jaltalio;

import java.awt.Shape;

/**
 * A chart.
 */
public class ChartObject extends StateflowContainer {

  public ChartObject(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position, subchart);
  }
}
