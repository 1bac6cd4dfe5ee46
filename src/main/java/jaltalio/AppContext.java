package jaltalio;

/**
 * The application's sessions and settings.
 */
public class AppContext {
  private static final AppContext instance = new AppContext();
  private final SessionRegistry sessions = new SessionRegistry();

  public static AppContext getInstance() {
    return instance;
  }

  public SessionRegistry getSessions() {
    return sessions;
  }

  /**
   * Whether the host keeps element positions itself, so a merge leaves them out: the system
   * property jaltalio.positionSupported, false when unset.
   */
  public boolean isPositionSupported() {
    return Boolean.getBoolean("jaltalio.positionSupported");
  }
}
