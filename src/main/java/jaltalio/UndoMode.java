package jaltalio;

/**
 * Whether an action runs for the first time or is undone.
 */
public enum UndoMode {
  FIRST_TIME_EXECUTION, UNDO
}
