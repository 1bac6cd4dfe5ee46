/*
 * Declares a chart note as a Stateflow object; its constructor only passes every argument to the
 * superclass.
 */
package jaltalio;

import java.awt.Shape;

/**
 * A note in a chart.
 */
public class StateflowNote extends StateflowObject {

  public StateflowNote(String id, String name, String kind, String className, StateflowNode parent, Shape position) {
    super(id, name, kind, className, parent, position);
  }
}
