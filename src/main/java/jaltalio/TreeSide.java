package jaltalio;

/**
 * The two sides of a comparison: the target (left) and the contributor (right) model.
 */
public enum TreeSide {
  Target, Contributor
}
