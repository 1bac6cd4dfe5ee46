package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a MATLAB session, the host, which does not run here. It keeps variables in a map,
 * the open systems (system name to file), the file times it is given, and a record of each
 * invoked function. An invoke with outputs sets them: errorMsg names the first argument that is
 * neither a quoted literal nor an assigned variable, the others are empty.
 */
public class MatlabSession implements ModelSession {
  private final ContainerHolder container;
  private final Map<String, String> variables = new HashMap<>();
  private final Map<String, File> openSystems = new HashMap<>();
  private final Map<String, Long> fileTimes = new HashMap<>();
  private final List<String> invocations = new ArrayList<>();
  private int variableCount = 0;

  public MatlabSession(StateflowNode root) {
    this.container = new ContainerHolder(root);
  }

  public void openSystem(File file) {
    openSystems.put(FilePath.of(file).getName(), file);
  }

  public List<String> getInvocations() {
    return invocations;
  }

  public Long getFileTime(String path) {
    return fileTimes.get(path);
  }

  @Override
  public ContainerHolder getContainer() {
    return container;
  }

  @Override
  public boolean isOpen(String system) {
    return openSystems.containsKey(system);
  }

  @Override
  public String getParam(String system, String param) {
    if (!"FileName".equals(param) || !isOpen(system)) {
      throw new IllegalArgumentException("No parameter " + param + " of " + system);
    }
    return openSystems.get(system).getPath();
  }

  @Override
  public boolean matches(String a, String b) {
    return evaluate(a).equals(evaluate(b));
  }

  @Override
  public String newVariable(String prefix) {
    return prefix + "_" + (++variableCount);
  }

  @Override
  public void assign(String variable, String expression) {
    variables.put(variable, evaluate(expression));
  }

  /**
   * A variable gives its value; any other expression stands for itself.
   */
  private String evaluate(String expression) {
    return variables.getOrDefault(expression, expression);
  }

  @Override
  public void invoke(ModelCommand command, String function, String[] args) {
    invocations.add(function + "(" + String.join(", ", args) + ")");
    variables.remove("errorMsg");
  }

  @Override
  public void invoke(String[] outputs, String function, String[] args) {
    invocations.add(function + "(" + String.join(", ", args) + ")");
    String error = "";
    for (String arg : args) {
      if (!arg.startsWith("'") && !variables.containsKey(arg)) {
        error = "Undefined variable " + arg;
        break;
      }
    }
    for (String output : outputs) {
      variables.put(output, "errorMsg".equals(output) ? error : "");
    }
  }

  @Override
  public boolean hasValue(String variable) {
    return variables.containsKey(variable);
  }

  @Override
  public String getValue(String variable) {
    return variables.get(variable);
  }

  @Override
  public void setFileTime(String path, int which, long time) {
    fileTimes.put(path, time);
  }
}
