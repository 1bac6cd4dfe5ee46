package jaltalio;

import java.awt.Shape;

/**
 * A node of a model's tree (a block, a line, a subsystem or a Stateflow object) with its position in
 * model coordinates: a Rectangle2D for a box, a Path2D for a line, or null.
 */
public class StateflowNode implements NamedElement {
  private final String name;
  private final String type;
  private final StateflowNode parent;
  private final Shape position;

  public StateflowNode(String name, String type, StateflowNode parent, Shape position) {
    this.name = name;
    this.type = type;
    this.parent = parent;
    this.position = position;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public StateflowNode getParent() {
    return parent;
  }

  public Shape getPosition() {
    return position;
  }
}
