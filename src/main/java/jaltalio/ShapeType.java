package jaltalio;

/**
 * How an overlay shape is hit-tested: along its segments or over its area.
 */
public enum ShapeType {
  LINE, RECTANGLE
}
