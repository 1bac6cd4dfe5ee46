package jaltalio;

import java.awt.Shape;

/**
 * A Stateflow element: its id in the model, its kind (the node type) and class name, and its ports
 * by id.
 */
public class StateflowObject extends StateflowNode {
  private final String id;
  private final String className;
  private final Ports ports = new Ports();

  public StateflowObject(String id, String name, String kind, String className, StateflowNode parent, Shape position) {
    super(name, kind, parent, position);
    this.id = id;
    this.className = className;
  }

  public String getId() {
    return id;
  }

  public String getKind() {
    return getType();
  }

  public String getClassName() {
    return className;
  }

  public Ports getPorts() {
    return ports;
  }

  /**
   * The object that the model edits for this one; an object stands for itself unless a subclass
   * wraps another.
   */
  public StateflowNode getUnderlying() {
    return this;
  }
}
