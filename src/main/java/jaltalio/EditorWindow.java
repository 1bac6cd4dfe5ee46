package jaltalio;

import javax.swing.JFrame;

/**
 * The comparison editor: holds the comparison and the selected diff entry.
 */
public class EditorWindow extends JFrame {
  private final ModelComparison comparison;
  private DiffEntry selectedEntry;

  public EditorWindow(ModelComparison comparison) {
    this.comparison = comparison;
  }

  public ModelComparison getComparison() {
    return comparison;
  }

  public DiffEntry getSelectedEntry() {
    return selectedEntry;
  }

  /**
   * Selects the entry and shows it in the model windows that are open.
   */
  public void selectEntry(DiffEntry entry) {
    selectedEntry = entry;
    ModelWindowManager.getInstance().refresh(this, entry);
  }
}
