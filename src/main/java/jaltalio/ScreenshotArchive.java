package jaltalio;

import com.ensoftcorp.module.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * The SVG screenshots of a comparison: a folder with a target/ and a contributor/ folder. A
 * diagram's file is named by DiffTreeUtil.getScreenshotName, followed by its offset, as in
 * "model_sub_x-4p2109y-1934p79.svg".
 */
public class ScreenshotArchive {
  private final File folder;

  public ScreenshotArchive(File folder) {
    this.folder = folder;
  }

  public Pair getTargetScreenshot(String name) {
    return find(new File(folder, "target"), name);
  }

  public Pair getContributorScreenshot(String name) {
    return find(new File(folder, "contributor"), name);
  }

  /**
   * Returns (file name, bytes) of the side's screenshot of the diagram, or null when there is none.
   */
  private Pair find(File side, String name) {
    Pattern pattern = Pattern.compile(Pattern.quote(name) + "(_x-?\\d+p\\d+y-?\\d+p\\d+)?\\.svg");
    File[] files = side.listFiles();
    if (files == null) {
      return null;
    }
    for (File file : files) {
      if (pattern.matcher(file.getName()).matches()) {
        try {
          return Pair.of(file.getName(), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
          throw new IllegalStateException("Could not read screenshot " + file, e);
        }
      }
    }
    return null;
  }
}
