package jaltalio;

/**
 * The outcome of an executed action.
 */
public enum ExecutionStatus {
  EXECUTED_OK, EXECUTED_WITH_ERROR
}
