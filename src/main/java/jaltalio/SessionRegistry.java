package jaltalio;

import java.util.ArrayList;
import java.util.List;

/**
 * The open model sessions.
 */
public class SessionRegistry {
  private final List<ModelSession> sessions = new ArrayList<>();

  public void add(ModelSession session) {
    sessions.add(session);
  }

  /**
   * The session whose model root is the node's topmost ancestor, or null.
   */
  public ModelSession forNode(StateflowNode node) {
    StateflowNode root = node;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    for (ModelSession session : sessions) {
      if (session.getContainer() != null && session.getContainer().getRoot() == root) {
        return session;
      }
    }
    return null;
  }
}
