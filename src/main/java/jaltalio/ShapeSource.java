package jaltalio;

import java.awt.Shape;

/**
 * A shape in the drawing's coordinates and how it is hit-tested.
 */
public class ShapeSource {
  private final Shape shape;
  private final ShapeType type;

  public ShapeSource(Shape shape, ShapeType type) {
    this.shape = shape;
    this.type = type;
  }

  public Shape getShape() {
    return shape;
  }

  public ShapeType getType() {
    return type;
  }
}
