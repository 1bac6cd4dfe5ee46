/*
 * A chart's default container that adds nothing to StateflowContainer; the constructor forwards
 * all seven arguments, the subchart flag included.
 */
package jaltalio;

import java.awt.Shape;

/**
 * The default container of a chart.
 */
public class DefaultContainer extends StateflowContainer {

  public DefaultContainer(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position, subchart);
  }
}
