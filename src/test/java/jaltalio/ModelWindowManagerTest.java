/*
 * Checks ModelWindowManager, which opens a left (target) and a right (contributor) viewer window
 * for a diff entry from SVG screenshots kept in a temporary archive. Each test calls show on the
 * event thread. It then inspects the static leftWindow and rightWindow references, the pixels
 * painted by the canvas and highlight layer, and the editor's selection after synthetic clicks.
 * The fixture tree is a root m holding block a and chart Sub, with blocks c and d inside Sub;
 * every box is 20 by 10, and drawn shapes sit shifted by (−10, −20). tearDown disposes every frame
 * and clears the static references so no window carries over into the next test.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ModelWindowManagerTest {
  /**
   * A 200 by 100 drawing: watermark text inside an identity group, then a red rectangle over the
   * whole area. The tests find where the drawing lands from its red pixels and check that the text
   * is not painted.
   */
  static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\"><g transform=\"matrix(1,0,0,1,0,0)\">"
      + "<text x=\"5\" y=\"60\" font-size=\"30\">SIMDIFF_WATERMARK</text></g>"
      + "<rect x=\"0\" y=\"0\" width=\"200\" height=\"100\" fill=\"red\"/></svg>";
  @TempDir
  Path dir;
  RootObject m = new RootObject("m");
  /**
   * Positions are in model coordinates: a at (30, 40) and Sub at (50, 60) on the model page, c at
   * (100, 100) and d at (130, 100) inside Sub.
   */
  StateflowObject sub = new StateflowObject("1", "Sub", "Chart", "Stateflow.Chart", m, rect(50, 60));
  DiffEntry root = entry(null, m), ea = entry(root, new StateflowNode("a", "Block", m, rect(30, 40))), esub = entry(root, sub);
  DiffEntry ec = entry(esub, new StateflowNode("c", "Block", sub, rect(100, 100)));
  DiffEntry ed = entry(esub, new StateflowNode("d", "Block", sub, rect(130, 100)));
  EditorWindow editor;
  ModelWindowManager mgr = ModelWindowManager.getInstance();

  static Rectangle2D rect(double x, double y) {
    return new Rectangle2D.Double(x, y, 20, 10);
  }

  static DiffEntry entry(DiffEntry parent, StateflowNode n) {
    // Uses the same node for the target and contributor sides, with no ObjectInfo.
    return new DiffEntry(parent, n, n, null, false);
  }

  /**
   * Writes one side's screenshot as the diagram name plus a suffix. As assertHighlight shows, a
   * shape at (x, y) is drawn at (x − 10, y − 20) on this screenshot.
   */
  void svg(String side, String name, String body) throws Exception {
    Files.createDirectories(dir.resolve(side));
    Files.writeString(dir.resolve(side + "/" + name + "_x10p0y20p0.svg"), body);
  }

  @BeforeEach
  void setUp() throws Exception {
    // Both sides get the model page m and the Sub chart page m_Sub, named by joining the model and
    // chart names with an underscore.
    for (String side : new String[] {"target", "contributor"}) {
      svg(side, "m", SVG);
      svg(side, "m_Sub", SVG);
    }
    editor = new EditorWindow(new ModelComparison(new ScreenshotArchive(dir.toFile())));
  }

  @AfterEach
  void tearDown() throws Exception {
    run(() -> {
      for (Frame f : Frame.getFrames()) {
        f.dispose();
      }
    });
    // The window references are static, so without this reset a later test would see this test's
    // closed windows.
    ModelWindowManager.leftWindow = ModelWindowManager.rightWindow = null;
  }

  /**
   * Runs c on the event thread and hands back its value; an exception thrown there resurfaces from
   * get as an ExecutionException.
   */
  static <T> T edt(Callable<T> c) throws Exception {
    FutureTask<T> t = new FutureTask<>(c);
    SwingUtilities.invokeAndWait(t);
    return t.get();
  }

  static void run(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  void show(DiffEntry e) throws Exception {
    run(() -> mgr.show(editor, e));
  }

  static ElementContext left() {
    return ModelWindowManager.leftWindow;
  }

  static ElementContext right() {
    return ModelWindowManager.rightWindow;
  }

  /**
   * The viewer panel is the content pane's first child, and its own first child stacks the layers:
   * 0 holds the fit button, 1 the hover overlay and 2 the highlight.
   */
  static SvgViewerPanel panel(ElementContext w) {
    return (SvgViewerPanel) w.getContext().getContentPane().getComponent(0);
  }

  static Component layer(ElementContext w, int i) {
    return ((Container) panel(w).getComponent(0)).getComponent(i);
  }

  // Puts drawing point (x, y) under the pointer; returns the overlay with its hover computed.
  static OverlayPanel hover(ElementContext w, double x, double y) {
    // The translation maps drawing point (x, y) onto the pointer's position in overlay coordinates
    // (pointer minus overlay origin), so the hovered shape is the one under (x, y) wherever the
    // pointer really is.
    OverlayPanel o = (OverlayPanel) layer(w, 1);
    Point p = MouseInfo.getPointerInfo().getLocation(), q = o.getLocationOnScreen();
    o.updateShapes(AffineTransform.getTranslateInstance(p.x - q.x - x, p.y - q.y - y));
    return o;
  }

  static void click(ElementContext w, double x, double y, int count) throws Exception {
    // Hover and click run in one event-thread task, so nothing can change the hover in between; a
    // count of 2 makes a double click.
    run(() -> {
      OverlayPanel o = hover(w, x, y);
      o.dispatchEvent(new MouseEvent(o, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false, MouseEvent.BUTTON1));
    });
  }

  // The highlight drawn untransformed; yellow at (x, y) and clear at (x + 10, y + 20), where it would be without the offset.
  static void assertHighlight(ElementContext w, int x, int y) throws Exception {
    // The identity transform makes drawing coordinates equal to image pixels. The highlight fill
    // is yellow at alpha 170, and an untouched pixel reads as 0.
    BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
    run(() -> {
      HighlightOverlay h = (HighlightOverlay) layer(w, 2);
      h.applyTransform(new AffineTransform());
      h.paintComponent(img.createGraphics());
    });
    assertEquals(new Color(255, 255, 0, 170).getRGB(), img.getRGB(x, y));
    assertEquals(0, img.getRGB(x + 10, y + 20));
  }

  @Test
  void showOpensBothSidesWithHighlightAndShapes() throws Exception {
    // Worked example: a at (30, 40) minus (10, 20) covers (20, 20) to (40, 30), so (20, 25) is
    // yellow. On the right, Sub covers (40, 40) to (60, 50), so (50, 45) hovers esub.
    show(ea);
    ChartView l = left().getContext(), r = right().getContext();
    assertEquals("Offline Model Viewer - Left Model", l.getTitle());
    assertEquals("Offline Model Viewer - Right Model", r.getTitle());
    assertTrue(l.isVisible() && r.isVisible() && l.getX() < r.getX());
    assertSame(m, right().getElement());
    // Only the viewer panel is present here; after navigating into Sub a second component, the
    // note label, appears.
    assertEquals(1, l.getContentPane().getComponentCount());
    assertHighlight(left(), 20, 25);
    assertSame(esub, edt(() -> hover(right(), 50, 45).hoveredNode));
    ZoomableCanvas v = panel(left()).viewer;
    BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
    run(() -> v.paintComponent(img.createGraphics()));
    // No black pixel anywhere means the watermark text is not painted.
    for (int x = 0; x < img.getWidth(); x++) {
      for (int y = 0; y < img.getHeight(); y++) {
        assertNotEquals(Color.BLACK.getRGB(), img.getRGB(x, y), "watermark drawn");
      }
    }
  }

  @Test
  void failingSideIsLoggedAndClosesWindows() throws Exception {
    // Bad lacks a target screenshot and Broken has an unparsable contributor one; each gets a
    // child entry.
    DiffEntry bad = entry(root, new StateflowNode("Bad", "SubSystem", m, null)), broken = entry(root, new StateflowNode("Broken", "SubSystem", m, null));
    entry(bad, null);
    entry(broken, null);
    svg("contributor", "m_Bad", SVG);
    svg("target", "m_Broken", SVG);
    svg("contributor", "m_Broken", "not svg");
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // stderr is captured so the logged reasons can be checked, and it is restored in the finally
    // block.
    System.setErr(new PrintStream(log, true));
    try {
      show(ea);
      ChartView l = left().getContext(), r = right().getContext();
      // A missing target screenshot closes both windows and clears both references.
      show(bad);
      assertTrue(left() == null && right() == null && !l.isDisplayable() && !r.isDisplayable());
      show(ea);
      assertNotSame(l, l = left().getContext());
      r = right().getContext();
      // A bad contributor screenshot closes only the right window; the left one stays open, and
      // the next show rebuilds its viewer.
      show(broken);
      assertTrue(right() == null && !r.isDisplayable() && l.isDisplayable() && left() != null);
      ZoomableCanvas c = panel(left()).viewer;
      show(ea);
      assertNotSame(c, panel(left()).viewer);
      // An entry with no target node closes the left window.
      show(new DiffEntry(null, null, m, null, false));
      assertTrue(left() == null && !l.isDisplayable());
    } finally {
      System.setErr(err);
    }
    String s = log.toString();
    assertTrue(s.contains("Could not locate [Target] raw screenshot file: m_Bad"), s);
    assertTrue(s.contains("parsing the SVG document: m_Broken"), s);
    assertTrue(s.contains("node from the [Target] tree"), s);
  }

  @Test
  void closingClearsReferencesAndRefreshNeedsOpenWindows() throws Exception {
    show(ea);
    ChartView l = left().getContext(), r = right().getContext();
    // Closing a window clears only its own reference. refresh with no window open opens none,
    // while a later show creates new windows.
    run(l::close);
    assertTrue(left() == null && right() != null && !l.isDisplayable() && r.isDisplayable());
    run(r::close);
    assertTrue(right() == null && !r.isDisplayable());
    run(() -> mgr.refresh(editor, ea));
    assertTrue(left() == null && right() == null);
    show(ea);
    assertTrue(left().getContext() != l && right().getContext() != r && right().getContext().isVisible());
  }

  static Rectangle drawn(ZoomableCanvas v) throws Exception {
    BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
    run(() -> v.paintComponent(img.createGraphics()));
    // A rectangle with negative size is empty, so the first add moves it to that point; the result
    // bounds every red pixel, that is, where the drawing lands.
    Rectangle r = new Rectangle(-1, -1);
    for (int x = 0; x < img.getWidth(); x++) {
      for (int y = 0; y < img.getHeight(); y++) {
        if (img.getRGB(x, y) == Color.RED.getRGB()) {
          r.add(x, y);
        }
      }
    }
    return r;
  }

  static void wheelOut(ZoomableCanvas v, Point p) throws Exception {
    // One unit of wheel rotation at p, which zooms out around that point.
    run(() -> v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, 0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
  }

  @Test
  void wheelZoomsAtPointerDragPansAndFitResets() throws Exception {
    show(ea);
    ZoomableCanvas v = panel(left()).viewer;
    // Zooming out at the drawing's corner keeps the corner fixed and shrinks the width to 0.9 of
    // the fit, within 2 pixels. A left-button drag from (10, 10) to (40, 30) then moves the
    // drawing by (30, 20), and zooming at the new corner keeps it in place.
    Rectangle fit = drawn(v);
    wheelOut(v, fit.getLocation());
    Rectangle zoomed = drawn(v);
    assertEquals(fit.getLocation(), zoomed.getLocation());
    assertEquals(fit.width * 0.9, zoomed.width, 2);
    run(() -> {
      v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
      v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 40, 30, 0, false, MouseEvent.BUTTON1));
    });
    Rectangle panned = drawn(v);
    assertEquals(new Point(zoomed.x + 30, zoomed.y + 20), panned.getLocation());
    wheelOut(v, panned.getLocation());
    assertEquals(panned.getLocation(), drawn(v).getLocation());
    // The fit button restores exactly the first placement.
    run(() -> ((AbstractButton) ((Container) layer(left(), 0)).getComponent(0)).doClick());
    assertEquals(fit, drawn(v));
  }

  @Test
  void clicksSelectInEditorAndRefreshWindows() throws Exception {
    show(ea);
    ChartView l = left().getContext();
    ZoomableCanvas canvas = panel(left()).viewer;
    // A double click at (50, 45) hits Sub. Both windows then show Sub in the same frames, the left
    // viewer is rebuilt, an italic note label is added and the editor selects ec.
    click(left(), 50, 45, 2);
    assertSame(ec, editor.getSelectedEntry());
    assertTrue(left().getContext() == l && left().getElement() == sub && right().getElement() == sub);
    assertNotSame(canvas, canvas = panel(left()).viewer);
    Component note = l.getContentPane().getComponent(1);
    assertTrue(((JLabel) note).getFont().isItalic());
    // c at (100, 100) minus the offset covers (90, 80) to (110, 90), hence (90, 85). A single
    // click at (130, 85) hits d, selects ed, keeps the same viewer and highlights d's box (120,
    // 80) to (140, 90) on the left.
    assertHighlight(right(), 90, 85);
    click(right(), 130, 85, 1);
    assertSame(ed, editor.getSelectedEntry());
    assertSame(canvas, panel(left()).viewer);
    assertHighlight(left(), 120, 85);
  }
}
