package jaltalio;

/**
 * A session variable, by name.
 */
public class VariableRef implements VariableHandle {
  private final String name;

  public VariableRef(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
