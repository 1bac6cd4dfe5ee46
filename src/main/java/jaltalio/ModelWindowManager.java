/*
 * Keeps at most two ChartView windows, one for the Target side (left) and one for the Contributor
 * side (right) of a selected diff entry. show builds the left side and then the right side through
 * createWindow. It stores the contexts in the static leftWindow and rightWindow fields, which the
 * close listeners set back to null. createWindow reuses a stored window when its element equals
 * the new one, and otherwise reads the side's screenshot, computes the watermark offset and loads
 * the SVG. The static owner saved by show is what openNode later uses to select entries, so show
 * has to run before any click can select an entry.
 */
package jaltalio;

import com.ensoftcorp.module.util.Pair;
import com.github.weisj.jsvg.SVGDocument;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Responsible for rendering the model windows.
 */
public class ModelWindowManager {
  private static Logger logger = LoggerFactory.getLogger(ModelWindowManager.class);
  private static EditorWindow owner = null;
  private static ModelWindowManager instance = null;

  /**
   * Context of the open left window, or null; it is package-visible so that LeftCloseListener can
   * clear it.
   */
  static ElementContext leftWindow = null;
  private static WindowAdapter leftCloseListener = new LeftCloseListener();

  /**
   * Same as leftWindow for the right side, cleared by RightCloseListener.
   */
  static ElementContext rightWindow = null;
  private static WindowAdapter rightCloseListener = new RightCloseListener();

  public static ModelWindowManager getInstance() {
    if (instance == null) {
      instance = new ModelWindowManager();
    }
    return instance;
  }

  /**
   * If the left side fails, both open windows are closed. If only the right side fails, just the
   * right one is closed, and the left keeps whatever createWindow already applied to it, with its
   * reference.
   */
  public void show(EditorWindow owner, DiffEntry node) {
    // Stored statically because createWindow reads its GraphicsConfiguration and openNode calls
    // back into it.
    ModelWindowManager.owner = owner;
    ScreenshotArchive dispBuilder = owner.getComparison().getScreenshots();

    // Closing a window fires its listener, which nulls that side's reference, so a failed left
    // side leaves no stale context.
    ElementContext leftElement = createWindow(node, TreeSide.Target, dispBuilder, "Left Model");
    if (leftElement == null) {
      if (leftWindow != null) {
        leftWindow.getContext().close();
      }

      if (rightWindow != null) {
        rightWindow.getContext().close();
      }
      return;
    }

    // The right side is built while leftWindow still holds the previous context; the new left
    // context is stored only below.
    ElementContext rightElement = createWindow(node, TreeSide.Contributor, dispBuilder, "Right Model");
    if (rightElement == null) {
      leftWindow = leftElement;
      if (rightWindow != null) {
        rightWindow.getContext().close();
      }
      return;
    }

    // Stored only for a side that succeeded, so a failed side never replaces a reference.
    leftWindow = leftElement;
    rightWindow = rightElement;

    // Windows are made visible only when both sides succeeded; the owner is then raised so it
    // stays above them.
    leftWindow.getContext().setVisible(true);
    rightWindow.getContext().setVisible(true);

    owner.toFront();
  }

  /**
   * Returns null for an unknown side, a missing element, a missing screenshot or a parse or load
   * failure. Otherwise it returns the updated stored context or a new context holding the window,
   * element and offset.
   */
  private ElementContext createWindow(DiffEntry rawNode, TreeSide side, ScreenshotArchive builder, String title) {
    GraphicsConfiguration gc = owner.getGraphicsConfiguration();
    DisplayArea bounds = new DisplayArea(gc);

    ElementContext otherElement = null;
    Rectangle windowBounds = null;
    WindowAdapter listener = null;

    if (TreeSide.Target.equals(side)) {
      otherElement = leftWindow;
      windowBounds = WindowPlacement.getInstance().getLeftBounds(bounds);
      listener = leftCloseListener;
    } else if (TreeSide.Contributor.equals(side)) {
      otherElement = rightWindow;
      windowBounds = WindowPlacement.getInstance().getRightBounds(bounds);
      listener = rightCloseListener;
    } else {
      return null;
    }

    DiffEntry node = DiffTreeUtil.resolveEntry(rawNode, side);
    StateflowNode element = DiffTreeUtil.findElement(node, side);
    if (element == null) {
      logger.error(String.format("Aborting display as we could not find an associated node from the [%s] tree: %s", side.name(), rawNode));
      return null;
    }

    // sourceNode is the element of the first collected entry that is rawNode itself or equivalent
    // to it; it stays null when none matches.
    Map<DiffEntry, StateflowNode> relevantNodes = DiffTreeUtil.collectElements(node, side);
    StateflowNode sourceNode = null;
    for (DiffEntry nodeSearch : relevantNodes.keySet()) {
      if (nodeSearch == rawNode || DiffEntryUtil.isEquivalent(nodeSearch, rawNode)) {
        sourceNode = DiffTreeUtil.findElement(nodeSearch, side);
        break;
      }
    }

    // When the same element is already shown, the stored offset is reused and only the bounds and
    // shapes change, so the screenshot is not parsed again.
    if (otherElement != null) {
      if (otherElement.getElement().equals(element)) {
        Pair offset = otherElement.getOffset();

        ShapeSource shapeSource = ShapeFactory.create(sourceNode, offset);
        Map<DiffEntry, ShapeSource> shapes = buildDisplayMap(offset, relevantNodes);
        otherElement.getContext().updateContent(windowBounds, shapeSource, shapes);

        return otherElement;
      }
    }

    String vizFilename = DiffTreeUtil.getScreenshotName(element);
    Pair watermarkOffset = null;
    Document parsedDocument = null;

    Pair content = null;
    // content.first is used as the file name and content.second as the SVG bytes.
    if (TreeSide.Target.equals(side)) {
      content = builder.getTargetScreenshot(vizFilename);
    } else if (TreeSide.Contributor.equals(side)) {
      content = builder.getContributorScreenshot(vizFilename);
    }

    if (content == null) {
      logger.error(String.format("Could not locate [%s] raw screenshot file: %s", side.name(), vizFilename));
      return null;
    }

    try {
      parsedDocument = SvgUtil.parseXml((byte[]) content.second);
    } catch (SvgParseException e) {
      logger.error("An error occured while parsing the SVG document: " + vizFilename, e);
      return null;
    }


    // computeOffset also erases the watermark text from parsedDocument, which must happen before
    // loadSvgDocument renders it. For example, a watermark translation of (100.5, 200) and a file
    // name ending "_x-4p2109y-1934p79.svg" give (100.5 + 4.2109, 200 + 1934.79) = (104.7109,
    // 2134.79).
    watermarkOffset = SvgUtil.computeOffset(element, (String) content.first, parsedDocument);
    ShapeSource shapeSource = ShapeFactory.create(sourceNode, watermarkOffset);
    Map<DiffEntry, ShapeSource> shapes = buildDisplayMap(watermarkOffset, relevantNodes);

    SVGDocument document = null;
    try {
      document = SvgUtil.loadSvgDocument(parsedDocument);
    } catch (Exception e) {
      logger.error("An error occured while preparing the SVG document: " + content.first, e);
      return null;
    }

    ChartView window = null;
    // Only a newly created frame gets the close listener; a stored frame is rebuilt in place and
    // keeps the listener it already has.
    if (otherElement == null) {
      window = new ChartView(windowBounds, document, element, shapeSource, shapes, title);
      window.addWindowListener(listener);
    } else {
      window = otherElement.getContext();
      window.initLayout(windowBounds, document, element, shapeSource, shapes);
    }

    return new ElementContext(window, element, watermarkOffset);
  }

  /**
   * Entries for which ShapeFactory returns null are left out, so the overlay receives only shapes
   * it can test and draw.
   */
  private Map<DiffEntry, ShapeSource> buildDisplayMap(Pair offset, Map<DiffEntry, StateflowNode> relevantNodes) {
    Map<DiffEntry, ShapeSource> shapes = new HashMap<>();
    for (DiffEntry diffEntry : relevantNodes.keySet()) {
      StateflowNode n = relevantNodes.get(diffEntry);
      ShapeSource shapeSource = ShapeFactory.create(n, offset);
      if (shapeSource != null) {
        shapes.put(diffEntry, shapeSource);
      }
    }
    return shapes;
  }

  /**
   * Does nothing while no window is open, so a refresh never opens windows by itself.
   */
  public void refresh(EditorWindow owner, DiffEntry node) {
    if (leftWindow == null && rightWindow == null) {
      return;
    }

    show(owner, node);
  }

  public static void openNode(DiffEntry node) {
    if (node == null) {
      return;
    }

    owner.selectEntry(node);
  }

  /**
   * A null entry or one without children selects nothing; otherwise its first child is selected.
   */
  public static void openFirstNode(DiffEntry node) {
    if (node == null || node.getChildren().length == 0) {
      return;
    }

    openNode(node.getChildren()[0]);
  }

}
