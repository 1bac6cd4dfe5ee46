package jaltalio;

/**
 * The state of a port; its name is the port's path.
 */
public class PortState {
  private final String name;

  public PortState(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
