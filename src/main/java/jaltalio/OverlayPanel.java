/*
 * A transparent layer that highlights the diff shape under the mouse pointer. ZoomableCanvas calls
 * updateShapes with its current view transform on each paint. That call maps every ShapeSource to
 * screen space, finds the shape touching a 10-pixel square around the pointer and repaints.
 * paintComponent then outlines that shape in translucent red. contains reports a hit only over the
 * hovered shape, and OverlayClickListener reads the hovered fields when a click arrives.
 */
package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class OverlayPanel extends JComponent {

  private Map<DiffEntry, ShapeSource> shapesByNode;
  private List<Shape> transformedShapes;

  /**
   * Read by OverlayClickListener. updateShapes resets hoveredShape but leaves hoveredNode set to
   * the last hovered entry.
   */
  Shape hoveredShape = null;
  DiffEntry hoveredNode = null;

  public OverlayPanel(Map<DiffEntry, ShapeSource> shapes) {
    setOpaque(false); // Make it transparent

    setShapes(shapes);
    addMouseListener(new OverlayClickListener(this));
  }

  public void setShapes(Map<DiffEntry, ShapeSource> newShapes) {
    this.shapesByNode = newShapes;
  }

  /**
   * The x and y arguments are ignored; the live pointer position is tested against the hovered
   * shape instead.
   */
  @Override
  public boolean contains(int x, int y) {
    Rectangle2D mouseRect = pointerRectangle();
    if (mouseRect == null) {
      return false;
    }

    if (hoveredShape == null) {
      return false;
    }

    if (hoveredShape.intersects(mouseRect)) {
      return true;
    }

    return false;
  }

  /**
   * Transforms the shapes and determines the shape under the mouse pointer.
   *
   * @param transform the current view transform
   */
  public void updateShapes(AffineTransform transform) {
    // When several shapes touch the pointer, the last one in the map's iteration order becomes the
    // hovered one.
    transformedShapes = new ArrayList<>();
    hoveredShape = null;
    Rectangle2D mouseRect = pointerRectangle();

    for (DiffEntry node : shapesByNode.keySet()) {
      ShapeSource shapeSource = shapesByNode.get(node);
      Shape shape = transform.createTransformedShape(shapeSource.getShape());
      transformedShapes.add(shape);

      // Without a pointer position every shape is still transformed, but none can become hovered.
      if (mouseRect == null) {
        continue;
      }

      boolean intersects = false;

      switch (shapeSource.getType()) {
      case LINE:
        // LINE shapes are tested only along their segments, so a click inside a closed outline
        // does not count; RECTANGLE shapes are tested against their whole area.
        intersects = pathIntersects((Path2D.Double) shape, mouseRect);
        break;
      case RECTANGLE:
        intersects = shape.intersects(mouseRect);
        break;
      default:
        intersects = false;
      }

      if (intersects == true) {
        hoveredShape = shape;
        hoveredNode = node;
      }
    }

    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Nothing is drawn until updateShapes has run and found a shape under the pointer.
    if (shapesByNode.isEmpty() || transformedShapes.isEmpty()) {
      return;
    }

    if (hoveredShape == null) {
      return;
    }

    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // An 8-pixel stroke at alpha 128 draws a half-transparent red outline around the hovered
    // shape.
    g2d.setStroke(new BasicStroke(8));

    if (hoveredShape != null) {
      g2d.setColor(new Color(255, 0, 0, 128));
      g2d.draw(hoveredShape);
    }

    g2d.dispose();
  }

  /**
   * Builds a 10 by 10 square centered on the pointer in this component's coordinates, or returns
   * null when the component has no screen location. For example, a pointer at screen (300, 200)
   * over a component at (250, 150) gives the square (45, 45, 10, 10).
   */
  private Rectangle2D pointerRectangle() {

    Rectangle2D mouseRect = null;
    try {
      Point p = MouseInfo.getPointerInfo().getLocation();
      Point componentLoc = getLocationOnScreen();
      Point relativeMouse = new Point(p.x - componentLoc.x, p.y - componentLoc.y);

      // It might be more accurate to somehow calculate ths mouse size based on
      // the OS settings, but I haven't figured that out yet
      double mouseRectSize = 10;
      mouseRect = new Rectangle2D.Double(relativeMouse.getX() - (mouseRectSize / 2), relativeMouse.getY() - (mouseRectSize / 2), mouseRectSize, mouseRectSize);
    } catch (IllegalComponentStateException e) {
      // this occasionally happens when the component is not visible & the code
      // tries to get the location on the screen
      return null;
    }

    return mouseRect;
  }

  @SuppressWarnings("incomplete-switch")
  private boolean pathIntersects(Path2D path, Rectangle2D rect) {
    PathIterator pathIterator = path.getPathIterator(null);
    double[] coordinates = new double[6];
    Point2D.Double currentPoint = null;
    Point2D.Double moveToPoint = null;

    while (!pathIterator.isDone()) {
      int segmentType = pathIterator.currentSegment(coordinates);

      Point2D.Double point = new Point2D.Double(coordinates[0], coordinates[1]);

      switch (segmentType) {
      case PathIterator.SEG_MOVETO:
        currentPoint = moveToPoint = new Point2D.Double(coordinates[0], coordinates[1]);
        break;
      case PathIterator.SEG_LINETO:
        if (currentPoint != null && rect.intersectsLine(currentPoint.x, currentPoint.y, point.x, point.y)) {
          return true;
        }

        currentPoint = point;
        break;
      case PathIterator.SEG_CLOSE:
        // A closing segment is tested as the straight line from the current point back to the last
        // move-to point.
        if (currentPoint != null && moveToPoint != null && rect.intersectsLine(currentPoint.x, currentPoint.y, moveToPoint.x, moveToPoint.y)) {
          return true;
        }

        currentPoint = moveToPoint;
        break;
      }
      pathIterator.next();
    }
    return false;
  }

}
