/*
 * Drives UpdateStateflowAction through a MatlabSession that records invocations and variable
 * values, using objects under a fixed chart of model m. Helpers build objects whose port states
 * are keyed by id, open the src and dst systems, run execute with a fresh map and read back the
 * single variable pair the action leaves in it. The tests cover the invoked command, the port copy
 * and its undo, failure reporting, descriptions and buildSetProps.
 */
package jaltalio;

import static jaltalio.ExecutionStatus.*;
import static jaltalio.UndoMode.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class UpdateStateflowActionTest {
  static final StateflowNode ROOT = new StateflowNode("m", "model", null, null);
  static final ChartObject CHART = new ChartObject("1", "chart", "Chart", "Stateflow.Chart", ROOT, null, false);

  <T extends StateflowObject> T port(T o, String id, String state) {
    o.getPorts().add(id, new PortHolder(new PortState(state)));
    return o;
  }

  StateflowObject state(String name, String id, String port) {
    // Each state gets a port under its own id, so a test can see whether the action overwrote it.
    return port(new SubchartContainer(id, name, "State", "Stateflow.State", CHART, null, false), id, port);
  }

  String portOf(StateflowObject o, String id) {
    return o.getPorts().getPort(id).getState().getName();
  }

  MatlabSession open(MatlabSession s, String... systems) {
    for (String n : systems) s.openSystem(new File(n + ".slx"));
    return s;
  }

  MatlabSession both() {
    return open(new MatlabSession(ROOT), "src", "dst");
  }

  UpdateStateflowAction action(StateflowObject dst, StateflowObject src) {
    return new UpdateStateflowAction(null, new File("src.slx"), new File("dst.slx"), dst, src, List.of());
  }

  HashMap<Object, Object> run(UpdateStateflowAction a, MatlabSession s, UndoMode mode) {
    var map = new HashMap<>();
    a.execute(map, s, mode);
    return map;
  }

  /**
   * Requires exactly one map entry and renders it as the key's and the value's variable names.
   */
  String pair(HashMap<Object, Object> map) {
    assertEquals(1, map.size());
    var e = map.entrySet().iterator().next();
    return ((VariableRef) e.getKey()).getName() + " " + ((VariableRef) e.getValue()).getName();
  }

  MatlabFunctionBlock fn(String id, boolean slFunction) {
    // The two flags before the nested object are always opposite; the nested EMChart takes the id
    // with 0 appended.
    return new MatlabFunctionBlock(id, "f", "MATLAB", "Stateflow.EMFunction", CHART, null, false, !slFunction, slFunction,
        new StateflowObject(id + "0", "f", "MATLAB", "Stateflow.EMChart", CHART, null));
  }

  @Test
  void mergesParamsCopiesPortAndPairsVariables() {
    // The source also carries a port under the destination's id 8, and after execution the
    // destination's port 8 takes its state a.
    var src = port(state("A", "7", "a7"), "8", "a");
    var dst = state("B", "8", "b");
    var s = both();
    var a = action(dst, src);
    var map = run(a, s, FIRST_TIME_EXECUTION);
    assertEquals(EXECUTED_OK, a.getResult().getStatus());
    assertEquals("Update Stateflow.State (State) parameters in m/chart", a.getDescription());
    // Suffixes come from the session's single counter: 1 and 2 are the model handles, 4 and 6 the
    // looked-up objects, so adding or reordering newVariable calls in the action renumbers them.
    assertEquals(List.of("sm_set_stateflow_block_params(sm_var_srcSfObj_4, sm_var_dstSfObj_6, 'Position')"), s.getInvocations());
    assertEquals("get_param('src', 'Object')", s.getValue("sm_var_model_1"));
    assertEquals("sm_var_model_1.find('Id', 7)", s.getValue("sm_var_srcSfObj_4"));
    assertEquals("sm_var_model_2.find('Id', 8)", s.getValue("sm_var_dstSfObj_6"));
    assertEquals("a", portOf(dst, "8"));
    assertEquals("sm_var_srcSfObj_4 sm_var_dstSfObj_6", pair(map));
  }

  @Test
  void simulinkFunctionGoesThroughUnderlyingObjects() {
    var s = both();
    var a = action(fn("8", true), fn("7", true));
    var map = run(a, s, FIRST_TIME_EXECUTION);
    assertEquals(EXECUTED_OK, a.getResult().getStatus());
    assertEquals(List.of("sm_set_slEMFunction_block_params(sm_var_srcSfObj_4, sm_var_dstSfObj_6)"), s.getInvocations());
    // Ids 70 and 80 belong to the nested EMChart objects, not to the function blocks 7 and 8.
    assertEquals("sm_var_model_1.find('Id', 70)", s.getValue("sm_var_srcSfObj_4"));
    assertEquals("sm_var_model_2.find('Id', 80)", s.getValue("sm_var_dstSfObj_6"));
    assertEquals("sm_var_srcSfObj_4 sm_var_dstSfObj_6", pair(map));
  }

  @Test
  void failureRecordsOneErrorAndChangesNothing() {
    // Runs the normal invoke, then forces errorMsg to boom, so every call with outputs reports
    // failure.
    MatlabSession failing = new MatlabSession(ROOT) {
      @Override
      public void invoke(String[] outputs, String function, String[] args) {
        super.invoke(outputs, function, args);
        assign("errorMsg", "boom");
      }
    };
    // One session never opens dst and the other fails each invoke; both must give one
    // STATEFLOW_ELEMENT error labelled with the source path, keep port b and add no pair.
    for (MatlabSession s : List.of(open(new MatlabSession(ROOT), "src"), open(failing, "src", "dst"))) {
      var dst = state("B", "7", "b");
      var a = action(dst, state("A", "7", "a"));
      var map = run(a, s, FIRST_TIME_EXECUTION);
      assertEquals(EXECUTED_WITH_ERROR, a.getResult().getStatus());
      assertEquals(1, a.getResult().getErrors().size());
      var e = a.getResult().getErrors().get(0);
      assertEquals(ErrorCategory.STATEFLOW_ELEMENT, e.category);
      assertEquals("m/chart/A", e.label);
      assertEquals("b", portOf(dst, "7"));
      assertTrue(map.isEmpty());
    }
  }

  @Test
  void undoPutsSavedPortStateBack() {
    var dst = state("B", "7", "b");
    var a = action(dst, state("A", "7", "a"));
    var s = both();
    run(a, s, FIRST_TIME_EXECUTION);
    // Undo on the same action and session restores the port state saved during the first
    // execution.
    run(a, s, UNDO);
    assertEquals(EXECUTED_OK, a.getResult().getStatus());
    assertEquals("b", portOf(dst, "7"));
  }

  @Test
  void linkedChartLinkAlsoUpdatesItsReference() {
    for (boolean linked : new boolean[] {true, false}) {
      var ref = state("R", "9", "r");
      // The source supplies a9 for the reference's port 9; it reaches R only when the link flag is
      // true, and undo restores r either way.
      var dst = port(new ChartLink("8", "B", "Link", "Stateflow.Link", CHART, null, null, ref, linked), "8", "b");
      var src = port(state("A", "8", "a"), "9", "a9");
      var a = action(dst, src);
      var s = both();
      run(a, s, FIRST_TIME_EXECUTION);
      assertEquals("a", portOf(dst, "8"));
      assertEquals(linked ? "a9" : "r", portOf(ref, "9"));
      run(a, s, UNDO);
      assertEquals("b", portOf(dst, "8"));
      assertEquals("r", portOf(ref, "9"));
    }
  }

  @Test
  void notesChartBlocksLabelsAndSameNamesKeepPorts() {
    // Notes, chart blocks, labels and a state sharing the destination's name B still succeed and
    // pair variables, but leave the destination port b.
    for (StateflowObject src : List.of(new StateflowNote("7", "A", "Note", "Stateflow.Note", CHART, null),
        new ChartBlock("7", "A", "Chart", "Stateflow.Chart", CHART, null, ChartBlock.BlockKind.CHART),
        new StateflowLabel("7", "A", "Label", "Stateflow.Label", CHART, null), state("B", "7", "x"))) {
      var dst = state("B", "7", "b");
      var a = action(dst, port(src, "7", "a"));
      var map = run(a, both(), FIRST_TIME_EXECUTION);
      assertEquals(EXECUTED_OK, a.getResult().getStatus());
      assertEquals("b", portOf(dst, "7"));
      assertEquals(1, map.size());
    }
  }

  @Test
  void describeAndPropertyList() {
    var label = new StateflowLabel("7", "L", "Label", "Stateflow.Label", CHART, null);
    // Unlike the state case, which ends at its parent m/chart, the label's path includes its own
    // name L.
    assertEquals("Update Stateflow.Label (Label) parameters in m/chart/L", action(label, label).getDescription());
    var block = new ChartBlock("52", "CtlA", "SubSystem", "Simulink.SubSystem", new RootObject("src"), null, ChartBlock.BlockKind.CHART);
    assertEquals("Update Simulink.SubSystem (SubSystem) parameters in src", action(block, block).getDescription());
    // The property is restored or cleared in finally so it cannot leak into other tests.
    String k = "jaltalio.positionSupported", old = System.setProperty(k, "true");
    try {
      // A named truth table adds Name to LabelString, while the unnamed one and the plain MATLAB
      // function give LabelString alone.
      assertEquals(List.of("'LabelString'", "'Name'"), props(tt(true)));
      assertEquals(List.of("'LabelString'"), props(tt(false)));
      assertEquals(List.of("'LabelString'"), props(fn("7", false)));
      assertEquals(List.of("'Editor.WindowPosition'", "'Dirty'"), props(new ChartBlock("7", "c", "Chart", "Stateflow.Chart", CHART, null, ChartBlock.BlockKind.CHART)));
      assertEquals(List.of(), props(label));
    } finally {
      if (old == null) System.clearProperty(k);
      else System.setProperty(k, old);
    }
  }

  TruthTable tt(boolean named) {
    return new TruthTable("7", "t", "TT", "Stateflow.TruthTable", CHART, null, false, named);
  }

  List<?> props(StateflowObject o) {
    return action(o, o).buildSetProps();
  }
}
