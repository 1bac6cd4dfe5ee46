/*
 * Shows an SVG document in a zoomable, pannable canvas, with a highlight layer, an overlay layer
 * and a fit button stacked on top. The canvas receives both layers at construction. Wheel events
 * zoom around the cursor, and drags pan through ViewerDragListener, which reads the
 * package-private viewer field.
 */
package jaltalio;

import com.ensoftcorp.product.simmerge.l10n.messages.MessageKeys;
import com.github.weisj.jsvg.SVGDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class SvgViewerPanel extends JPanel
{
   private SVGDocument document;
   ZoomableCanvas viewer;
   private HighlightOverlay highlight;
   private OverlayPanel overlay;
   
   public SvgViewerPanel(SVGDocument svgDoc, ShapeSource shapeSource, Map overlayShapes)
   {
      setLayout(new BorderLayout());

      this.document = svgDoc;
      this.highlight = new HighlightOverlay(shapeSource);
      this.overlay = new OverlayPanel(overlayShapes);
      this.viewer = new ZoomableCanvas(document, highlight, overlay);

      // Transparent button container
      final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      buttonPanel.setOpaque(false);

      // Fit button
      final JButton fitButton = new JButton(IconLoader.load("fit_screen_light_mode_20.png"));
      fitButton.setToolTipText(Messages.getString(MessageKeys.offline_models_viewer_fit_content_tooltip));
      fitButton.setOpaque(false);
      fitButton.setContentAreaFilled(false);
      fitButton.setBorderPainted(false);
      fitButton.addActionListener(e -> viewer.resetTransform());
      buttonPanel.add(fitButton);

      final JPanel layers = new JPanel();
      // OverlayLayout stacks the children, and Swing paints the first one added on top. So the
      // buttons sit above the overlay, the highlight and the canvas.
      layers.setLayout(new OverlayLayout(layers));

      layers.add(buttonPanel);
      layers.add(overlay);
      layers.add(highlight);
      layers.add(viewer);

      add(layers, BorderLayout.CENTER);

      bindListeners();
   }
   
   /**
    * Swaps both shape sources, then resets the view transform as the fit button does.
    */
   public void setModel(ShapeSource shapeSource, Map overlayShapes)
   {
      highlight.setSource(shapeSource);
      overlay.setShapes(overlayShapes);
      viewer.resetTransform();
   }

   private void bindListeners()
   {
      viewer.addMouseWheelListener(e -> {
         // Negative rotation (wheel up) zooms in by a factor of 1.1; any other value, zero
         // included, scales by 0.9.
         final double scale = e.getPreciseWheelRotation() < 0 ? 1.1 : 0.9;
         viewer.zoomAt(scale, e.getPoint());
      });

      final ViewerDragListener dragListener = new ViewerDragListener(this);
      viewer.addMouseListener(dragListener);
      viewer.addMouseMotionListener(dragListener);
   }
}
