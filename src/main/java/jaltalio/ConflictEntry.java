package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * One side's change of a diff entry with the action that merges it and the changes below it. It
 * becomes the entry's target or contributor entry.
 */
public class ConflictEntry extends ChildEntry {
  private final ConflictAction action;
  private final List<ChildEntry> children = new ArrayList<>();

  public ConflictEntry(DiffEntry diffEntry, TreeSide side, ConflictAction action, String eventName, boolean active, boolean resolved) {
    super(null, diffEntry, eventName, active, resolved);
    this.action = action;
    if (side == TreeSide.Target) {
      diffEntry.targetEntry = this;
    } else {
      diffEntry.contributorEntry = this;
    }
  }

  public ConflictAction getAction() {
    return action;
  }

  public List<ChildEntry> getChildren() {
    return children;
  }
}
