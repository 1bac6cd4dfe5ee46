package jaltalio;

/**
 * Thrown if the SVG artifact could not be correctly parsed.
 */
public class SvgParseException extends Exception {

  /**
   * Keeps the cause so the log shows the underlying parser error.
   */
  public SvgParseException(String string, Exception e) {
    super(string, e);
  }

}
