import jaltalio.*;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import javax.swing.SwingUtilities;

/**
 * Shows the diff of a small model "demo" in the offline model viewer. args[0] is the screenshots
 * folder (target/ and contributor/ SVGs, one per diagram). Their files are named with the offset
 * _x10p0y20p0 and hold the watermark at 0,0, so model coordinates are the SVG coordinates + (10,20).
 * Hover a block or line to outline it in red, click it to select it, click Sub to open its diagram.
 */
public class OfflineViewerExample {

  public static void main(String[] args) {
    // The tree holds both sides: a changed Gain, a Scope and its line added on the contributor side,
    // and the subsystem Sub with a changed Saturation.
    DiffEntry root = new DiffEntry(null, new RootObject("demo"), new RootObject("demo"), info("demo", false), false);
    add(root, "In1", "Inport", box(30, 105, 40, 30), false);
    DiffEntry gain = add(root, "Gain", "Gain", box(130, 95, 60, 50), true);
    DiffEntry sub = add(root, "Sub", "SubSystem", box(250, 90, 80, 60), true);
    add(root, "Out1", "Outport", box(410, 105, 40, 30), false);
    add(root, "In1:1->Gain:1", "Line", line(70, 120, 130, 120), false);
    add(root, "Gain:1->Sub:1", "Line", line(190, 120, 250, 120), false);
    add(root, "Sub:1->Out1:1", "Line", line(330, 120, 410, 120), false);
    add(root, "Scope", "Scope", null, box(410, 170, 40, 30));
    add(root, "Sub:1->Scope:1", "Line", null, line(360, 120, 360, 185, 410, 185));

    add(sub, "In", "Inport", box(30, 85, 40, 30), false);
    add(sub, "Saturation", "Saturate", box(140, 75, 60, 50), true);
    add(sub, "Out", "Outport", box(270, 85, 40, 30), false);
    add(sub, "In:1->Saturation:1", "Line", line(70, 100, 140, 100), false);
    add(sub, "Saturation:1->Out:1", "Line", line(200, 100, 270, 100), false);

    EditorWindow editor = new EditorWindow(new ModelComparison(new ScreenshotArchive(new File(args[0]))));
    // The JVM exits once both model windows are closed (they dispose on close).
    SwingUtilities.invokeLater(() -> ModelWindowManager.getInstance().show(editor, gain));
  }

  /** An entry on both sides at the same position; a changed one differs on the contributor side. */
  static DiffEntry add(DiffEntry parent, String name, String type, Shape position, boolean changed) {
    return new DiffEntry(parent, node(parent.getTargetElement(), name, type, position),
        node(parent.getContributorElement(), name, type, position), info(name, changed), false);
  }

  /** An entry that has an element only on the side with a position (the other is null). */
  static DiffEntry add(DiffEntry parent, String name, String type, Shape target, Shape contributor) {
    return new DiffEntry(parent, node(parent.getTargetElement(), name, type, target),
        node(parent.getContributorElement(), name, type, contributor), info(name, true), false);
  }

  static StateflowNode node(NamedElement parent, String name, String type, Shape position) {
    return position == null ? null : new StateflowNode(name, type, (StateflowNode) parent, position);
  }

  static ObjectInfo info(String name, boolean changed) {
    return new ObjectInfo(name, ChangeState.UNCHANGED, changed ? ChangeState.CHANGED : ChangeState.UNCHANGED);
  }

  static Rectangle2D box(double x, double y, double w, double h) {
    return new Rectangle2D.Double(x, y, w, h);
  }

  static Path2D line(double... xy) {
    Path2D.Double path = new Path2D.Double();
    path.moveTo(xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) {
      path.lineTo(xy[i], xy[i + 1]);
    }
    return path;
  }
}
