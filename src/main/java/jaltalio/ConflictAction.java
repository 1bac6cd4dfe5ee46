package jaltalio;

/**
 * What a merge does with a contributor change in the target.
 */
public enum ConflictAction {
  UPDATE_IN_TARGET, DELETE_FROM_TARGET
}
