package jaltalio;

import java.io.File;

/**
 * A model file's path; its name without the extension is the system name.
 */
public class FilePath {
  private final File file;

  private FilePath(File file) {
    this.file = file;
  }

  public static FilePath of(File file) {
    return new FilePath(file);
  }

  public static FilePath of(String path) {
    return new FilePath(new File(path));
  }

  public String getName() {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  @Override
  public String toString() {
    return file.getPath();
  }
}
