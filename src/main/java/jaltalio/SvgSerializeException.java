package jaltalio;

/**
 * Thrown if the SVG artifact could not be correctly serialized.
 */
public class SvgSerializeException extends Exception {

  /**
   * With no message of its own, the message comes from the wrapped cause.
   */
  public SvgSerializeException(Exception e) {
    super(e);
  }

}
