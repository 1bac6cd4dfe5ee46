package jaltalio;

/**
 * The object an entry is about and whether it changed on each side.
 */
public class ObjectInfo {
  private final Object object;
  private final ChangeState targetState;
  private final ChangeState contributorState;

  public ObjectInfo(Object object, ChangeState targetState, ChangeState contributorState) {
    this.object = object;
    this.targetState = targetState;
    this.contributorState = contributorState;
  }

  public Object getObject() {
    return object;
  }

  public ChangeState getTargetState() {
    return targetState;
  }

  public ChangeState getContributorState() {
    return contributorState;
  }
}
