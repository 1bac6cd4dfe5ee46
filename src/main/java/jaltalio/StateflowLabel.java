/*
 * Declares a chart label as a Stateflow object; its constructor only passes every argument to the
 * superclass.
 */
package jaltalio;

import java.awt.Shape;

/**
 * A label in a chart.
 */
public class StateflowLabel extends StateflowObject {

  public StateflowLabel(String id, String name, String kind, String className, StateflowNode parent, Shape position) {
    super(id, name, kind, className, parent, position);
  }
}
