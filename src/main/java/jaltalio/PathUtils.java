/*
 * Absolute, normalized path strings; the File form delegates to the String form.
 */
package jaltalio;

import java.io.File;
import java.nio.file.Paths;

public class PathUtils {

  /**
   * The absolute path with "." and ".." removed.
   */
  public static String normalize(String path) {
    // Resolves against the working directory and leaves symbolic links unresolved.
    return Paths.get(path).toAbsolutePath().normalize().toString();
  }

  public static String normalize(File file) {
    return normalize(file.getPath());
  }
}
