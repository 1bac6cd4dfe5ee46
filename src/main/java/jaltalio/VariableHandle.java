package jaltalio;

/**
 * A value held in a session.
 */
public interface VariableHandle {
}
