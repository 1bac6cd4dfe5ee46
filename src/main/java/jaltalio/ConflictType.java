package jaltalio;

/**
 * How a change is classified for the user.
 */
public enum ConflictType {
  CONFLICT, INDIRECT_CONFLICT, CHANGE
}
