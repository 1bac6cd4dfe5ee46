package jaltalio;

/**
 * A port whose state a merge can replace.
 */
public class PortHolder {
  private PortState state;

  public PortHolder(PortState state) {
    this.state = state;
  }

  public PortState getState() {
    return state;
  }

  public void setState(PortState state) {
    this.state = state;
  }
}
