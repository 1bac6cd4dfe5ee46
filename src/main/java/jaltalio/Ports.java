package jaltalio;

import java.util.HashMap;
import java.util.Map;

/**
 * The ports of a Stateflow object, by id.
 */
public class Ports {
  private final Map<String, PortHolder> ports = new HashMap<>();

  public void add(String id, PortHolder port) {
    ports.put(id, port);
  }

  public PortHolder getPort(String id) {
    return ports.get(id);
  }
}
