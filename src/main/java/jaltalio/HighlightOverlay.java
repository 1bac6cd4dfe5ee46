/*
 * Draws a ShapeSource's shape over other components as a thick, translucent yellow outline. The
 * outline appears only after applyTransform has mapped the shape into view coordinates.
 */
package jaltalio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public class HighlightOverlay extends JComponent
{
   private ShapeSource source;
   private Shape transformedShape;
   
   public HighlightOverlay(ShapeSource shapeSource)
   {
      setOpaque(false);
      setSource(shapeSource);
   }
   
   public void setSource(ShapeSource source)
   {
      this.source = source;
   }
   
   /**
    * setSource keeps the cached shape, so a new source shows only after the next call to this
    * method. With no source, the call is ignored.
    */
   public void applyTransform(AffineTransform at)
   {
      if (source == null)
         return;     
      transformedShape = at.createTransformedShape(source.getShape());
      repaint();
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      if (source == null || transformedShape == null)
         return;

      // Drawing on a copy keeps the stroke and colour from leaking into later painting.
      final Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setStroke(new BasicStroke(8f));
      g2.setColor(new Color(255, 255, 0, 170)); // highlight
      g2.draw(transformedShape);
      g2.dispose();
   }
}
