package jaltalio;

import com.ensoftcorp.module.util.Pair;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * Places a node's position on its screenshot: the position moved by the watermark offset.
 */
public class ShapeFactory {

  /**
   * Null for a null node or one without a position; a line for a path, else a rectangle.
   */
  public static ShapeSource create(StateflowNode node, Pair offset) {
    if (node == null || node.getPosition() == null) {
      return null;
    }
    Shape position = node.getPosition();
    AffineTransform move = AffineTransform.getTranslateInstance((Double) offset.first, (Double) offset.second);
    ShapeType type = position instanceof Path2D ? ShapeType.LINE : ShapeType.RECTANGLE;
    return new ShapeSource(move.createTransformedShape(position), type);
  }
}
