/*
 * Checks how StateflowPathLabeler maps a Stateflow element to the title of its editor window and
 * brings that window forward. Windows go into the static WindowSource list. expect opens one
 * window per case, titled as the element should map, and queues a check. run then calls
 * bringToForeground for all queued checks in parallel, so each labeler sees every window of its
 * test and must pick the right one. The desktops differ by features: DOT_PATH joins later path
 * parts with dots, and the editor-function features change the prefix of MATLAB function titles.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jaltalio.ChartBlock.BlockKind;

class StateflowPathLabelerTest {
  private final SimulinkDesktop plain = new SimulinkDesktop();
  private final SimulinkDesktop dot = new SimulinkDesktop(Feature.DOT_PATH);
  private final ChartBlock c = block("C", BlockKind.CHART), s = block("S", BlockKind.SUBCHART), k = block("K", null),
      m = block("M", BlockKind.MATLAB);
  /**
   * The group's name holds a line break, which titles show as a space (G 1).
   */
  private final GroupContainer g = new GroupContainer("G", "G\n1", "box", "Box", c, null, true);
  private final DefaultContainer d = new DefaultContainer("D", "D", "box", "Box", g, null, true);
  /**
   * a is a subchart inside d, which is inside g under C; n is a plain state under subchart B under
   * C.
   */
  private final StateflowContainer a = sub("A", d, true), n = sub("N", sub("B", c, true), false);
  private final TruthTable t1 = table("T1", c, true);
  private final StateflowObject x = obj("x", a), f = new EmbeddedFunction("F", "F", "fn", "Fn", n, null);
  private final List<Callable<Object>> checks = new ArrayList<>();

  @BeforeEach
  void clearWindows() {
    // The window list is static, so it is emptied before each test.
    WindowSource.windows.clear();
  }

  @Test
  void bringToForegroundFindsTheEditorWindowOfAnElement() {
    open("w", "Block: Model/x/G 1/A", WindowKind.SIMULINK_WINDOW);
    StateflowPathLabeler labeler = labeler(plain);
    assertTrue(labeler.bringToForeground(x, false));
    assertEquals("w", labeler.window.getId());
  }

  @Test
  void chartBlockKindsAndUnknownAncestors() throws Exception {
    // S is a subchart block. An object under K, a block of no kind, maps to a chart title; one
    // under subchart Q under K maps to a subchart path; one whose parent is a plain node maps to a
    // block title.
    expect(plain, s, "Block: Model/S");
    expect(plain, obj("k", k), "Stateflow (chart) Model/k");
    expect(plain, obj("q", sub("Q", k, true)), "Stateflow (subchart) Model/q/Q");
    expect(plain, obj("r", new StateflowNode("R", "note", c, null)), "Block: Model/r");
    run();
  }

  @Test
  void subchartPathsAndChartLinksWithSlashOrDotPath() throws Exception {
    StateflowObject lib = obj("Lib", null), y = obj("y", d);
    // With the plain desktop the parts are joined by slashes, and with DOT_PATH by dots after the
    // first slash. A chart link flagged true shows <link> and a path through B; one flagged false
    // ends in its library object's name.
    expect(plain, y, "Block: Model/y/G 1");
    expect(plain, a, "Block: Model/A/G 1/A");
    expect(plain, new ChartLink("L", "L", "link", "Link", n, null, c, lib, true), "Stateflow <link> (chart) Model/L/B/L");
    expect(dot, y, "Block: Model/y.G 1");
    expect(dot, x, "Block: Model/x.G 1.D.A");
    expect(dot, g, "Block: Model/G 1.G 1");
    expect(dot, new ChartLink("L2", "L2", "link", "Link", n, null, c, lib, false), "Stateflow (chart) Model/L2/Lib");
    run();
  }

  @Test
  void truthTablesAndMatlabFunctionsTakeTheirEditorKindByFeature() throws Exception {
    // Named T1 gets a truth-table title, T2 under subchart block S a block title, and unnamed T3
    // under n a dotted path through B and N.
    expect(plain, t1, "Stateflow (truth table) Model/T1");
    expect(plain, table("T2", s, true), "Block: Model/T2");
    expect(plain, table("T3", n, false), "Stateflow (truth table) Model/T3.B.N.T3");
    expect(plain, obj("t", t1), "Stateflow (truth table) Model/t");
    expect(plain, mfb("SF", false, true, true), "Block: Model/SF");
    expect(plain, mfb("U", true, false, false), "Block: Model/U/U");
    StateflowObject p = mfb("P", false, true, false);
    // Both features give the Editor prefix, the block feature alone the MATLAB Function Block
    // Editor prefix, and neither the Embedded MATLAB one, which also changes the kind name. For
    // example, i = 1 expects "MATLAB Function Block Editor - Stateflow (MATLAB Function) Model/P".
    SimulinkDesktop[] desktops = {new SimulinkDesktop(Feature.EDITOR_FUNCTION, Feature.BLOCK_EDITOR_FUNCTION),
        new SimulinkDesktop(Feature.BLOCK_EDITOR_FUNCTION), plain};
    String[] kinds = {"Editor - ", "MATLAB Function Block Editor - ", "Embedded MATLAB Editor - "};
    for (int i = 0; i < 3; i++) {
      String fn = kinds[i] + (i < 2 ? "Stateflow (MATLAB Function) Model/" : "Stateflow (Embedded MATLAB) Model/");
      expect(desktops[i], m, kinds[i] + "Block: Model/M");
      expect(desktops[i], p, fn + "P");
      expect(desktops[i], f, fn + "F.B.N");
    }
    run();
  }

  @Test
  void decoratedThenLowerCaseTitlesInOrderAndNoMatch() throws Exception {
    // d1 has C's exact title but the wrong kind, d2 a lower-case title and d3 S's title with a
    // suffix.
    open("d1", "Block: Model/C", WindowKind.PORTS_AND_DATA);
    open("d2", "Block: model/C", WindowKind.SIMULINK_WINDOW);
    open("d3", "Block: Model/S - Simulink", WindowKind.SIMULINK_WINDOW);
    // C maps to its suffixed window rather than d2, and S to its exact one rather than d3, so
    // exact titles come first, then suffixed, then lower-case. M has only a lower-case window, and
    // f none at all.
    expect(plain, c, "Block: Model/C - Simulink");
    expect(plain, s, "Block: Model/S");
    expect(plain, obj("k", k), "Stateflow (chart) Model/k *");
    expect(plain, t1, "Stateflow (truth table) Model/T1 * - Simulink");
    expect(plain, obj("z", sub("Z", null, false)), "Model/z - Simulink");
    expect(plain, m, "Embedded MATLAB Editor - Block: model/M");
    check(plain, f, null, "no match");
    run();
  }

  @Test
  void findsPortsManagerAndModelExplorerByTitleAndKind() {
    // p0 and e0 have the right titles but the wrong kind, and p1 a different path, so nothing is
    // found and window stays null until p2 and e1 exist.
    open("p0", "Ports and Data Manager (Model/G 1)", WindowKind.SIMULINK_WINDOW);
    open("p1", "Ports and Data Manager (Model/C)", WindowKind.PORTS_AND_DATA);
    open("e0", "Model Explorer", WindowKind.SIMULINK_WINDOW);
    StateflowPathLabeler labeler = labeler(plain);
    assertFalse(labeler.findPortsManager(g));
    assertFalse(labeler.findModelExplorer());
    assertNull(labeler.window);
    open("p2", "Ports and Data Manager (Model/G 1)", WindowKind.PORTS_AND_DATA);
    open("e1", "Model Explorer", WindowKind.MODEL_EXPLORER);
    assertTrue(labeler.findPortsManager(g));
    assertEquals("p2", labeler.window.getId());
    assertTrue(labeler.findModelExplorer());
    assertEquals("e1", labeler.window.getId());
  }

  @Test
  void waitForWindowFocusesAndRenamesAndTitleOfModel() {
    open("h1", "Model - Simulink", WindowKind.SIMULINK_WINDOW);
    open("h2", "Other", WindowKind.SIMULINK_WINDOW);
    StateflowPathLabeler labeler = labeler(plain);
    // The model's title is the window ending in the Simulink suffix. waitForWindow focuses a
    // window and, when given a title, renames only that window.
    assertEquals("Model - Simulink", labeler.getWindowTitle());
    labeler.waitForWindow("h2", null);
    assertEquals("h2", plain.getFocused());
    labeler.waitForWindow("h1", "Block: Model/C");
    assertEquals("h1", plain.getFocused());
    assertEquals("Block: Model/C", plain.getWindowTitle("h1"));
    assertEquals("Other", plain.getWindowTitle("h2"));
  }

  private static StateflowPathLabeler labeler(SimulinkDesktop desktop) {
    // A new labeler per call, so window state is not shared between parallel checks.
    return new StateflowPathLabeler(new ViewerContext("Model", desktop)) {};
  }

  private static void open(String id, String title, WindowKind kind) {
    WindowSource.open(new WindowHandle(id, title, kind));
  }

  // bringToForeground must pick the window opened with this title
  private void expect(SimulinkDesktop desktop, StateflowObject element, String title) {
    // Ids follow the check count, so each case's window is distinct.
    String id = "w" + checks.size();
    open(id, title, WindowKind.SIMULINK_WINDOW);
    check(desktop, element, id, title);
  }

  private void check(SimulinkDesktop desktop, StateflowObject element, String id, String message) {
    checks.add(() -> {
      StateflowPathLabeler labeler = labeler(desktop);
      // A null id means no window may match: the call returns false and window stays null.
      assertEquals(id != null, labeler.bringToForeground(element, false), message);
      assertEquals(id, labeler.window == null ? null : labeler.window.getId(), message);
      return null;
    });
  }

  // Each bringToForeground waits 400 ms, so checks run in parallel
  private void run() throws Exception {
    // One thread per check lets all the 400 ms waits overlap; get rethrows any assertion failure
    // from a check.
    ExecutorService pool = Executors.newFixedThreadPool(checks.size());
    try {
      for (Future<Object> future : pool.invokeAll(checks)) {
        future.get();
      }
    } finally {
      pool.shutdown();
    }
  }

  private static ChartBlock block(String name, BlockKind kind) {
    return new ChartBlock(name, name, "block", "Block", null, null, kind);
  }

  private static StateflowObject obj(String name, StateflowNode parent) {
    return new StateflowObject(name, name, "state", "State", parent, null);
  }

  private static StateflowContainer sub(String name, StateflowNode parent, boolean subchart) {
    return new SubchartContainer(name, name, "state", "State", parent, null, subchart);
  }

  private static TruthTable table(String name, StateflowNode parent, boolean named) {
    return new TruthTable(name, name, "tt", "TT", parent, null, false, named);
  }

  /**
   * Every MATLAB function block sits under chart C, and the three flags are passed through as
   * given.
   */
  private MatlabFunctionBlock mfb(String name, boolean subchart, boolean matlab, boolean simulink) {
    return new MatlabFunctionBlock(name, name, "fn", "Fn", c, null, subchart, matlab, simulink, null);
  }
}
