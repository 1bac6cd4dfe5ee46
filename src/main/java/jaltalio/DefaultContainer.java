package jaltalio;

import java.awt.Shape;

/**
 * A container that never gives a subchart path.
 */
public class DefaultContainer extends StateflowContainer {

  public DefaultContainer(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart) {
    super(id, name, kind, className, parent, position, subchart);
  }
}
