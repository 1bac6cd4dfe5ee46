/*
 * Shows one side's SVG screenshot in a frame: initLayout puts an SvgViewerPanel built from the
 * document and shapes into a grid, with an italic message row under it for StateflowObject nodes,
 * and sizes the frame to the given rectangle. updateContent moves the frame and swaps only the
 * shapes, keeping the loaded document. close sends a closing event so that registered window
 * listeners run before the frame is disposed.
 */
package jaltalio;

import com.ensoftcorp.product.simmerge.l10n.messages.MessageKeys;
import com.github.weisj.jsvg.SVGDocument;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChartView extends JFrame {

  private SvgViewerPanel viewPanel;

  public ChartView(Rectangle rectangle, SVGDocument document, StateflowNode node, ShapeSource shapeSource, Map<DiffEntry, ShapeSource> shapes, String title) {
    // The frame starts hidden; ModelWindowManager.show makes it visible only after both sides have
    // been built.
    setVisible(false);
    setTitle(Messages.getString(MessageKeys.offline_models_viewer_title, title));
    setIconImages(AppIcons.getIconImages());

    // initLayout also applies the bounds, so no separate setBounds call is needed here.
    initLayout(rectangle, document, node, shapeSource, shapes);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }

  /**
   * Kept public so that an existing frame can be rebuilt with a new document; each call replaces
   * viewPanel and the whole content pane.
   */
  public void initLayout(Rectangle rectangle, SVGDocument document, StateflowNode node, ShapeSource shapeSource, Map<DiffEntry, ShapeSource> shapes) {

    viewPanel = new SvgViewerPanel(document, shapeSource, shapes);

    JPanel parentPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.insets = new Insets(5, 0, 5, 0);

    gridBagConstraints.gridy = 0;
    parentPanel.add(viewPanel, gridBagConstraints);

    // The message row has weighty 0, so it keeps its preferred height and the view in row 0 gets
    // all extra vertical space.
    if (node instanceof StateflowObject) {
      JLabel label = new JLabel(Messages.getString(MessageKeys.offline_models_viewer_stateflow_not_supported));
      label.setFont(label.getFont().deriveFont(Font.ITALIC));
      gridBagConstraints.gridy = 1;
      gridBagConstraints.weighty = 0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 0);
      parentPanel.add(label, gridBagConstraints);
    }

    setContentPane(parentPanel);

    setBounds(rectangle);
  }

  /**
   * Relies on viewPanel having been set by initLayout, which the constructor always calls.
   */
  public void updateContent(Rectangle rectangle, ShapeSource shapeSource, Map<DiffEntry, ShapeSource> shapes) {
    setBounds(rectangle);
    viewPanel.setModel(shapeSource, shapes);
  }

  /**
   * Dispatching WINDOW_CLOSING, rather than calling dispose directly, lets the close listeners
   * clear their references, and DISPOSE_ON_CLOSE then disposes the frame.
   */
  public void close() {
    WindowEvent closeEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
    dispatchEvent(closeEvent);
  }
}
