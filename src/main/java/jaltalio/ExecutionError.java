package jaltalio;

/**
 * An error of an executed action: what kind of element, which one, and why.
 */
public class ExecutionError {
  public final ErrorCategory category;
  public final String label;
  public final Exception cause;

  public ExecutionError(ErrorCategory category, String label, Exception cause) {
    this.category = category;
    this.label = label;
    this.cause = cause;
  }
}
