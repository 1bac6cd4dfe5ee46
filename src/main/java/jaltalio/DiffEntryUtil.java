package jaltalio;

import java.util.Objects;

public class DiffEntryUtil {

  /**
   * True when both entries have the same elements on both sides.
   */
  public static boolean isEquivalent(DiffEntry a, DiffEntry b) {
    return Objects.equals(a.getTargetElement(), b.getTargetElement())
        && Objects.equals(a.getContributorElement(), b.getContributorElement());
  }
}
