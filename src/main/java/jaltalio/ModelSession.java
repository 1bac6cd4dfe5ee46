package jaltalio;

/**
 * A model's session in MATLAB, the host: open systems, variables and the functions a merge
 * invokes.
 */
public interface ModelSession {

  ContainerHolder getContainer();

  boolean isOpen(String system);

  String getParam(String system, String param);

  /**
   * Whether the two expressions give the same value in the session.
   */
  boolean matches(String a, String b);

  /**
   * A new variable name that starts with the prefix.
   */
  String newVariable(String prefix);

  void assign(String variable, String expression);

  void invoke(ModelCommand command, String function, String[] args);

  /**
   * Invokes the function, which sets the named output variables.
   */
  void invoke(String[] outputs, String function, String[] args);

  boolean hasValue(String variable);

  String getValue(String variable);

  void setFileTime(String path, int which, long time);
}
