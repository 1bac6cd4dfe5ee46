/*
 * Pans the owner's canvas by the pointer movement between successive drag events, starting from
 * the press point.
 */
package jaltalio;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewerDragListener extends MouseAdapter
{
   private Point lastPoint;
   final SvgViewerPanel owner;

   ViewerDragListener(SvgViewerPanel owner)
   {
      this.owner = owner;
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      lastPoint = e.getPoint();
   }

   @Override
   public void mouseDragged(MouseEvent e)
   {
      final Point p = e.getPoint();
      final double dx = p.x - lastPoint.x;
      final double dy = p.y - lastPoint.y;
      owner.viewer.pan(dx, dy);
      // Moving the reference point keeps each pan incremental rather than cumulative.
      lastPoint = p;
   }
}
