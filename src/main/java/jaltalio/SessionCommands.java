package jaltalio;

public class SessionCommands {

  /**
   * Checks the command that was just invoked in the session: a non-empty errorMsg becomes an
   * exception naming the command.
   */
  public static void execute(ModelSession session, String command) {
    if (session.hasValue("errorMsg")) {
      String error = session.getValue("errorMsg");
      if (!error.isEmpty()) {
        throw new IllegalStateException(command + " failed: " + error);
      }
    }
  }
}
