package jaltalio;

/**
 * The kind of element an execution error is about.
 */
public enum ErrorCategory {
  STATEFLOW_ELEMENT
}
