package jaltalio;

import java.io.File;
import java.util.HashMap;

/**
 * A merge action on a Stateflow element that runs in the models' session.
 */
public abstract class StateflowAction {
  protected final DiffEntry entry;
  protected final File srcResource;
  protected final File targetResource;
  protected final ConflictAction action;
  protected String description;
  protected ExecutionResult result;
  private String sourceModelVar;
  private String targetModelVar;

  protected StateflowAction(DiffEntry entry, File srcResource, File targetResource, ConflictAction action) {
    this.entry = entry;
    this.srcResource = srcResource;
    this.targetResource = targetResource;
    this.action = action;
  }

  public abstract void execute(HashMap map, ModelSession session, UndoMode undoMode);

  public ExecutionResult getResult() {
    return result;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Starts a fresh result for this execution.
   */
  protected void prepare() {
    result = new ExecutionResult();
  }

  /**
   * Assigns a variable for each model; each model must be open in the session.
   */
  protected void connect(ModelSession session) {
    sourceModelVar = connectModel(session, srcResource);
    targetModelVar = connectModel(session, targetResource);
  }

  private static String connectModel(ModelSession session, File resource) {
    String system = FilePath.of(resource).getName();
    if (!session.isOpen(system)) {
      throw new IllegalStateException("Model " + system + " is not open in the session");
    }
    String variable = session.newVariable("sm_var_model");
    session.assign(variable, "get_param('" + system + "', 'Object')");
    return variable;
  }

  protected String getSourceModelVar() {
    return sourceModelVar;
  }

  protected String getTargetModelVar() {
    return targetModelVar;
  }
}
