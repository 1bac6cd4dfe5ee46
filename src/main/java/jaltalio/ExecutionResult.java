package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The status of an executed action and the errors it met.
 */
public class ExecutionResult {
  private ExecutionStatus status;
  private final List<ExecutionError> errors = new ArrayList<>();

  public ExecutionStatus getStatus() {
    return status;
  }

  public void setStatus(ExecutionStatus status) {
    this.status = status;
  }

  public List<ExecutionError> getErrors() {
    return errors;
  }

  public void addError(ExecutionError error) {
    errors.add(error);
  }
}
