package jaltalio;

import java.awt.Shape;

/**
 * The Simulink block that holds a chart: a chart block, a subchart block or a MATLAB block.
 */
public class ChartBlock extends StateflowObject {

  public enum BlockKind {
    CHART, SUBCHART, MATLAB
  }

  private final BlockKind blockKind;

  public ChartBlock(String id, String name, String kind, String className, StateflowNode parent, Shape position, BlockKind blockKind) {
    super(id, name, kind, className, parent, position);
    this.blockKind = blockKind;
  }

  public boolean isChartBlock() {
    return blockKind == BlockKind.CHART;
  }

  public boolean isSubchartBlock() {
    return blockKind == BlockKind.SUBCHART;
  }

  public boolean isMatlabBlock() {
    return blockKind == BlockKind.MATLAB;
  }
}
