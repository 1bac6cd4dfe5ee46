/*
 * A function node inside a chart that is a StateflowContainer with two kind flags and an
 * underlying object. The constructor sets the two flags independently and does not check the
 * underlying object for null.
 */
package jaltalio;

import java.awt.Shape;

/**
 * A MATLAB function or Simulink function in a chart; a Simulink function is edited through its
 * underlying object.
 */
public class MatlabFunctionBlock extends StateflowContainer {
  private final boolean matlabFunction;
  private final boolean simulinkFunction;
  private final StateflowObject underlying;

  public MatlabFunctionBlock(String id, String name, String kind, String className, StateflowNode parent, Shape position, boolean subchart,
      boolean matlabFunction, boolean simulinkFunction, StateflowObject underlying) {
    super(id, name, kind, className, parent, position, subchart);
    this.matlabFunction = matlabFunction;
    this.simulinkFunction = simulinkFunction;
    this.underlying = underlying;
  }

  public boolean isMatlabFunction() {
    return matlabFunction;
  }

  public boolean isSimulinkFunction() {
    return simulinkFunction;
  }

  /**
   * Overrides the inherited method to return the object given to the constructor, typed as a
   * StateflowNode.
   */
  @Override
  public StateflowNode getUnderlying() {
    return underlying;
  }
}
