package jaltalio;

import java.awt.Shape;
import java.util.Optional;

/**
 * A link to a chart, placed below the chart block that holds it. While the link is active, the
 * linked chart is its reference.
 */
public class ChartLink extends StateflowObject implements ReferenceHolder {
  private final ChartBlock underlying;
  private final StateflowObject linkedChart;
  private final boolean linked;

  public ChartLink(String id, String name, String kind, String className, StateflowNode parent, Shape position, ChartBlock underlying,
      StateflowObject linkedChart, boolean linked) {
    super(id, name, kind, className, parent, position);
    this.underlying = underlying;
    this.linkedChart = linkedChart;
    this.linked = linked;
  }

  public boolean isLinked() {
    return linked;
  }

  public StateflowObject getLinkedChart() {
    return linkedChart;
  }

  @Override
  public ChartBlock getUnderlying() {
    return underlying;
  }

  @Override
  public Optional<StateflowObject> getReference() {
    return linked ? Optional.ofNullable(linkedChart) : Optional.empty();
  }
}
