/*
 * Exercises the static checks in MergeHelper. They cover how a diff entry is classified once
 * conflict entries are attached to it, which entries need the user's attention or count as
 * Stateflow changes, and when an entry has unmerged children. They also cover how names, paths,
 * roots, open files and mapped session values are looked up. The assertions show that building a
 * conflict or child entry links it to the entry passed in, so most tests create one only for that
 * effect and then check the same entry again. Tests backed by a session use MatlabSession and
 * temporary folders, and fileAlreadyOpen drives a modal Swing dialog from a second thread.
 */
package jaltalio;

import static jaltalio.ChangeState.*;
import static jaltalio.ConflictAction.*;
import static jaltalio.ConflictType.*;
import static jaltalio.MergeHelper.*;
import static jaltalio.TreeSide.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeHelperTest {

  /**
   * Builds an entry marked CHANGED on both sides around object o. The conflict flag is what makes
   * classifyChange report CONFLICT rather than INDIRECT_CONFLICT once a conflict entry is
   * attached.
   */
  private static DiffEntry d(DiffEntry p, Object o, boolean conflict) {
    return new DiffEntry(p, null, null, new ObjectInfo(o, CHANGED, CHANGED), conflict);
  }

  /**
   * Attaches an UPDATE_IN_TARGET conflict entry for one side; callers discard the result because
   * the constructor links it to e.
   */
  private static ConflictEntry ce(DiffEntry e, TreeSide side, String event) {
    return new ConflictEntry(e, side, UPDATE_IN_TARGET, event, true, true);
  }

  @Test
  void classifiesChange() {
    DiffEntry e = d(null, null, false), c = d(null, null, true);
    assertEquals(CHANGE, classifyChange(e));
    // A target entry with an event name turns a plain change into an indirect conflict.
    ce(e, Target, "event:12");
    assertEquals(INDIRECT_CONFLICT, classifyChange(e));
    ce(c, Contributor, "event:3");
    assertEquals(CONFLICT, classifyChange(c));
    assertTrue(hasIndirectConflict(c));
    // An empty or non-numeric suffix, a wrong prefix and null are not event names. After each one
    // is attached, e is a plain change again, so the newest target entry decides rather than the
    // earlier event one.
    for (String name : new String[] {"event:", "event:1a", "xevent:12", null}) {
      assertFalse(isEventName(name));
      ce(e, Target, name);
      assertEquals(CHANGE, classifyChange(e));
    }
  }

  @Test
  void needsAttention() {
    RootObject r = new RootObject("m");
    ChartObject chart = new ChartObject("1", "c", "Chart", "Stateflow.Chart", r, null, false);
    // root holds the model's root object, c a chart under it, and s a state inside the chart.
    DiffEntry root = d(null, r, false), c = d(root, chart, false);
    DiffEntry s = d(c, new StateflowObject("2", "s", "State", "Stateflow.State", chart, null), false);
    assertTrue(needsUserAttention(root));
    assertTrue(needsUserAttention(s));
    // A root object under a parent entry, or an entry whose object is a plain string, needs no
    // attention.
    assertFalse(needsUserAttention(d(root, r, false)));
    assertFalse(needsUserAttention(d(null, "x", false)));
    assertTrue(isStateflowChange(c));
    assertFalse(isStateflowChange(s));
    // An entry without ObjectInfo behaves like null: neither check fails, and both answer false.
    DiffEntry none = new DiffEntry(null, null, null, null, false);
    for (DiffEntry e : new DiffEntry[] {null, none}) {
      assertFalse(needsUserAttention(e));
      assertFalse(isStateflowChange(e));
    }
  }

  /**
   * Adds a contributor conflict entry with action a to e and a child entry pointing at on with the
   * given active flag, then reports whether e now has unmerged children.
   */
  private static boolean unmerged(DiffEntry e, ConflictAction a, DiffEntry on, boolean active) {
    new ChildEntry(new ConflictEntry(e, Contributor, a, null, true, true), on, null, active, false);
    return hasUnmergedChildren(e);
  }

  @Test
  void unmergedChildren() {
    DiffEntry e = d(null, null, false), c = d(e, null, false), g = d(c, null, false);
    assertFalse(hasUnmergedChildren(e));
    // A contributor entry built with its last flag false makes e report unmerged children; the
    // child entry added next, whose own last flag is true, clears that.
    new ConflictEntry(e, Contributor, UPDATE_IN_TARGET, null, true, false);
    assertTrue(hasUnmergedChildren(e));
    new ChildEntry(ce(e, Contributor, null), c, null, false, true);
    assertFalse(hasUnmergedChildren(e));
    // With grandchild g as the child, an active update stays unmerged, an active delete does not,
    // and an inactive delete does. A delete pointing at an entry outside e's subtree also stays
    // unmerged.
    assertTrue(unmerged(e, UPDATE_IN_TARGET, g, true));
    assertFalse(unmerged(e, DELETE_FROM_TARGET, g, true));
    assertTrue(unmerged(e, DELETE_FROM_TARGET, g, false));
    assertTrue(unmerged(e, DELETE_FROM_TARGET, d(null, null, false), true));
    // Once c carries its own contributor entry, an active update on c counts as merged and an
    // inactive one does not.
    ce(c, Contributor, null);
    assertFalse(unmerged(e, UPDATE_IN_TARGET, c, true));
    assertTrue(unmerged(e, UPDATE_IN_TARGET, c, false));
  }

  @Test
  void mergeState() {
    // s has a changed source and an unchanged target and is itself a conflict; t is the mirror
    // case without the conflict flag.
    DiffEntry s = new DiffEntry(null, null, null, new ObjectInfo(null, CHANGED, UNCHANGED), true);
    DiffEntry t = new DiffEntry(null, null, null, new ObjectInfo(null, UNCHANGED, CHANGED), false);
    assertFalse(isSourceUnchanged(s));
    assertFalse(isTargetUnchanged(t));
    for (DiffEntry e : new DiffEntry[] {s, t}) {
      ce(e, Contributor, null);
      ce(e, Target, null);
    }
    // The unchanged checks answer true only after both conflict entries exist, and each one holds
    // only for its own side.
    assertTrue(isSourceUnchanged(s) && isTargetUnchanged(t));
    assertFalse(isSourceUnchanged(t) || isTargetUnchanged(s));
    // t's target child entry alone is not conflicting; adding s's, whose entry carries the
    // conflict flag, makes the list conflicting.
    ArrayList<ChildEntry> items = new ArrayList<>(List.of(t.getTargetEntry()));
    assertFalse(hasConflictingItem(items));
    items.add(s.getTargetEntry());
    assertTrue(hasConflictingItem(items));
  }

  @Test
  void namesAndPaths() {
    // The constructor takes the target before the contributor, first for the roots that give the
    // names, then for the port states that give the paths. With every part null, each getter
    // returns null.
    MergeItem m = new MergeItem(new RootObject("t"), new RootObject("c"), new PortHolder(new PortState("t/p")), new PortHolder(new PortState("c/p")));
    assertEquals("c", getContributorName(m));
    assertEquals("t", getTargetName(m));
    assertEquals("c/p", getContributorPath(m));
    assertEquals("t/p", getTargetPath(m));
    m = new MergeItem(null, null, null, null);
    assertNull(getContributorName(m));
    assertNull(getTargetName(m));
    assertNull(getContributorPath(m));
    assertNull(getTargetPath(m));
  }

  @Test
  void fileAlreadyOpen(@TempDir Path dir) throws Exception {
    // Two files share the name m.slx in different folders, which is the clash the open check
    // reports.
    File a = Files.createDirectories(dir.resolve("a")).resolve("m.slx").toFile();
    File b = Files.createDirectories(dir.resolve("b")).resolve("m.slx").toFile();
    MatlabSession s = new MatlabSession(null);
    assertFalse(isFileAlreadyOpen(a, s));
    s.openSystem(b);
    // A path that resolves to the open file itself is not a clash, so the check answers false.
    assertFalse(isFileAlreadyOpen(new File(dir.toFile(), "a/../b/m.slx"), s));
    // The check for a blocks on a modal dialog, so it runs off the test thread while the loop
    // waits up to 200 × 50 ms for a showing JDialog.
    CompletableFuture<Boolean> open = CompletableFuture.supplyAsync(() -> isFileAlreadyOpen(a, s));
    JDialog w = null;
    for (int i = 0; w == null && i < 200; i++, Thread.sleep(50)) {
      for (Window x : Window.getWindows()) {
        if (x instanceof JDialog && x.isShowing()) w = (JDialog) x;
      }
    }
    assertNotNull(w);
    Object text = ((JOptionPane) w.getContentPane().getComponent(0)).getMessage();
    // A dispose that comes before the dialog's modal loop has started leaves that loop waiting, so
    // dispose until the check returns.
    for (int i = 0; !open.isDone() && i < 200; i++, Thread.sleep(50)) SwingUtilities.invokeAndWait(w::dispose);
    // The dialog names the clashing model, and the check returns true once the dialog is gone.
    assertEquals("Model already open", w.getTitle());
    assertEquals("A model named m is already open from another folder. Close it before opening this one.", text);
    assertTrue(open.get(10, TimeUnit.SECONDS));
  }

  @Test
  void findsRoot() {
    RootObject r = new RootObject("m");
    ChartObject c = new ChartObject("1", "c", "Chart", "Stateflow.Chart", r, null, false);
    // With a session for r registered, findRoot from a state two levels down and
    // resolveEditorElement from the chart both give r, and a null element gives null.
    AppContext.getInstance().getSessions().add(new MatlabSession(r));
    assertSame(r, findRoot(new StateflowObject("2", "s", "State", "Stateflow.State", c, null)));
    assertSame(r, resolveEditorElement(c));
    assertNull(findRoot(null));
  }

  @Test
  void mappedValue(@TempDir Path dir) {
    MatlabSession s = new MatlabSession(null);
    File a = dir.resolve("a.slx").toFile(), b = dir.resolve("b.slx").toFile();
    s.openSystem(a);
    s.openSystem(b);
    HashMap map = new HashMap();
    map.put(new VariableHandle() {}, null);
    new UpdateStateflowAction(null, a, b,
        new StateflowObject("2", "x", "State", "Stateflow.State", null, null),
        new StateflowObject("1", "x", "State", "Stateflow.State", null, null), null)
        .execute(map, s, UndoMode.FIRST_TIME_EXECUTION);
    // element_3 holds the contributor element, element_5 the target one
    assertEquals("sm_var_dstSfObj_6", findMappedValue(s, map, "sm_var_element_3"));
    // The target element's variable has no mapping, so the lookup answers null.
    assertNull(findMappedValue(s, map, "sm_var_element_5"));
  }

  @Test
  void systemPrecondition(@TempDir Path dir) throws Exception {
    // An empty m.slx is enough. The path passed in carries a ./ segment, yet both the recorded
    // invocation and the file-time key use the plain path f.
    File f = Files.writeString(dir.resolve("m.slx"), "").toFile();
    MatlabSession s = new MatlabSession(null);
    applySystemPrecondition(s, dir.resolve("./m.slx").toFile());
    assertEquals(List.of("sm_open_system_precondition(" + f + ")"), s.getInvocations());
    assertEquals(f.lastModified(), (long) s.getFileTime(f.getPath()));
  }
}
