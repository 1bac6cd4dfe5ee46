package jaltalio;

/**
 * How a session runs a function.
 */
public enum ModelCommand {
  EVALUATE
}
