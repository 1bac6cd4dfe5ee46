package jaltalio;

/**
 * A comparison of two models and the screenshots of their diagrams.
 */
public class ModelComparison {
  private final ScreenshotArchive screenshots;

  public ModelComparison(ScreenshotArchive screenshots) {
    this.screenshots = screenshots;
  }

  public ScreenshotArchive getScreenshots() {
    return screenshots;
  }
}
