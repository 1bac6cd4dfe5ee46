package jaltalio;

/**
 * An item to merge: its elements and ports on the target and the contributor side, each may be
 * null.
 */
public class MergeItem {
  private final NamedElement targetElement;
  private final NamedElement contributorElement;
  private final PortHolder targetPort;
  private final PortHolder contributorPort;

  public MergeItem(NamedElement targetElement, NamedElement contributorElement, PortHolder targetPort, PortHolder contributorPort) {
    this.targetElement = targetElement;
    this.contributorElement = contributorElement;
    this.targetPort = targetPort;
    this.contributorPort = contributorPort;
  }

  public NamedElement getTargetElement() {
    return targetElement;
  }

  public NamedElement getContributorElement() {
    return contributorElement;
  }

  public PortHolder getTargetPort() {
    return targetPort;
  }

  public PortHolder getContributorPort() {
    return contributorPort;
  }
}
