package jaltalio;

/**
 * The root node of a model.
 */
public class RootObject extends StateflowNode {

  public RootObject(String name) {
    super(name, "Model", null, null);
  }
}
