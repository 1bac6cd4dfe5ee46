package jaltalio;

/**
 * Holds the tree of the model that a session edits.
 */
public class ContainerHolder {
  private final StateflowNode root;

  public ContainerHolder(StateflowNode root) {
    this.root = root;
  }

  public StateflowNode getRoot() {
    return root;
  }
}
