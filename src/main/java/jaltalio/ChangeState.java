package jaltalio;

/**
 * Whether an object changed on one side.
 */
public enum ChangeState {
  UNCHANGED, CHANGED
}
