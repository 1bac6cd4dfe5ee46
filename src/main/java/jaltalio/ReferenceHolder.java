package jaltalio;

import java.util.Optional;

/**
 * An element that refers to another element, which a merge updates along with it.
 */
public interface ReferenceHolder {
  Optional<StateflowObject> getReference();
}
