package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the diff tree: the element on each side, the changed object and whether it
 * conflicts. A new entry joins its parent's children; a ConflictEntry joins the entry on its side.
 */
public class DiffEntry extends MergeItem {
  private final DiffEntry parent;
  private final List<DiffEntry> children = new ArrayList<>();
  private final ObjectInfo objectInfo;
  private final boolean conflict;
  ConflictEntry targetEntry;
  ConflictEntry contributorEntry;

  public DiffEntry(DiffEntry parent, NamedElement targetElement, NamedElement contributorElement, ObjectInfo objectInfo, boolean conflict) {
    super(targetElement, contributorElement, null, null);
    this.parent = parent;
    this.objectInfo = objectInfo;
    this.conflict = conflict;
    if (parent != null) {
      parent.children.add(this);
    }
  }

  public DiffEntry getParent() {
    return parent;
  }

  public DiffEntry[] getChildren() {
    return children.toArray(new DiffEntry[0]);
  }

  public ObjectInfo getObjectInfo() {
    return objectInfo;
  }

  public boolean hasConflict() {
    return conflict;
  }

  public ConflictEntry getTargetEntry() {
    return targetEntry;
  }

  public ConflictEntry getContributorEntry() {
    return contributorEntry;
  }
}
