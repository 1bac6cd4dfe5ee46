package jaltalio;

/**
 * A desktop window: its handle id, title and kind.
 */
public class WindowHandle {
  private final String id;
  private final String title;
  private final WindowKind kind;

  public WindowHandle(String id, String title, WindowKind kind) {
    this.id = id;
    this.title = title;
    this.kind = kind;
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public WindowKind getKind() {
    return kind;
  }
}
