package jaltalio;

/**
 * A change of a diff entry as the merge sees it: its event name, whether it is active (applied) and
 * whether the user resolved it. A child made with a parent joins the parent's children.
 */
public class ChildEntry {
  private final DiffEntry diffEntry;
  private final String eventName;
  private final boolean active;
  private final boolean resolved;

  public ChildEntry(ConflictEntry parent, DiffEntry diffEntry, String eventName, boolean active, boolean resolved) {
    this.diffEntry = diffEntry;
    this.eventName = eventName;
    this.active = active;
    this.resolved = resolved;
    if (parent != null) {
      parent.getChildren().add(this);
    }
  }

  public DiffEntry getDiffEntry() {
    return diffEntry;
  }

  public String getEventName() {
    return eventName;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isResolved() {
    return resolved;
  }
}
