package jaltalio;

import java.awt.Shape;

/**
 * A truth table; a named one sits in its chart under its name.
 */
public class TruthTable extends StateflowContainer {
  private final boolean named;

  public TruthTable(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart, boolean named) {
    super(id, name, kind, className, parent, position, subchart);
    this.named = named;
  }

  public boolean isNamed() {
    return named;
  }
}
