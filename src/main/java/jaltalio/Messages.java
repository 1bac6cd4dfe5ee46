package jaltalio;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Looks up the texts of the messages bundle and fills in their arguments.
 */
public class Messages {
  private static final ResourceBundle bundle = ResourceBundle.getBundle("jaltalio.messages");

  public static String getString(String key, Object... args) {
    return MessageFormat.format(bundle.getString(key), args);
  }
}
