/*
 * Paints an SVG document fitted to the panel with a 20-pixel margin and layers a user zoom and pan
 * over that fit. The fit is recomputed on every paint, so resizing refits the drawing, while
 * viewTransform keeps the user's changes in panel pixels. After drawing, the same combined
 * transform goes to the OverlayPanel and the HighlightOverlay, so their shapes line up with the
 * rendered document.
 */
package jaltalio;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

public class ZoomableCanvas extends JPanel {
    /**
     * Holds the zoom and pan; the identity transform means the plain fitted view.
     */
    private AffineTransform viewTransform;
    private SVGDocument document;
    private HighlightOverlay transformListener;
    private OverlayPanel overlay;
    
    public ZoomableCanvas(SVGDocument document, HighlightOverlay transformListener, OverlayPanel overlay) {
        this.document = document;
        this.transformListener = transformListener;
        this.overlay = overlay;
        setBackground(Color.WHITE);
        viewTransform = new AffineTransform();
    }
    
    /**
     * Scales uniformly so the whole view box fits and centers the leftover space. For example, a
     * 440 by 340 panel leaves 400 by 300, and a view box of 800 by 400 gives scale min(0.5, 0.75)
     * = 0.5. The offsets are x = 0 and y = (300 - 200) / 2 = 50, so the drawing is translated by
     * (20, 70) and then scaled.
     */
    private AffineTransform fitTransform() {
        AffineTransform transform = new AffineTransform();

        int PADDING = 20;
        int w = getWidth() - 2*PADDING;
        int h = getHeight() - 2*PADDING;
        ViewBox viewBox = document.viewBox();

        double scale = Math.min(w/viewBox.getWidth(), h/viewBox.getHeight());
        double x = (w - (scale * viewBox.getWidth()))/2;
        double y = (h - (scale * viewBox.getHeight()))/2;

        transform.translate(x + PADDING, y + PADDING);
        transform.scale(scale, scale);
        
        return transform;
    }

    public void resetTransform() {
        viewTransform = new AffineTransform();
        repaint();
    }
    
    /**
     * Translating before and after the scale zooms around the given point instead of the origin.
     * The zoom and the pan act on the panel's pixels, after the view so far.
     */
    public void zoomAt(double scale, Point point) {
        // Scaling by 2 at (100, 100) keeps that point fixed and moves (110, 100) to (120, 100).
        AffineTransform zoom = new AffineTransform();
        zoom.translate(point.x, point.y);
        zoom.scale(scale, scale);
        zoom.translate(-point.x, -point.y);
        viewTransform.preConcatenate(zoom);
        repaint();
    }
    
    public void pan(double x, double y) {
        // The shift is in panel pixels, so a pan of 10 moves the drawing 10 pixels at any zoom
        // level.
        viewTransform.preConcatenate(AffineTransform.getTranslateInstance(x, y));
        repaint();
    }

    /**
     * Concatenating the fit after the view means a document point is fitted first and then zoomed
     * and panned.
     */
    private AffineTransform computeTransform() {
        AffineTransform transform = new AffineTransform();
        transform.concatenate(viewTransform);
        transform.concatenate(fitTransform());
        return transform;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        
        AffineTransform transform = computeTransform();

        g2d.transform(transform);
        document.render(this, g2d);
        
        // The overlay gets the same transform right after rendering; its updateShapes also
        // triggers the overlay's own repaint.
        overlay.updateShapes(transform);
        transformListener.applyTransform(transform);
        g2d.dispose();
    }
}
