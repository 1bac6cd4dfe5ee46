/*
 * Turns left clicks on an OverlayPanel's hovered shape into editor selections: a single click
 * selects the hovered entry, and a double click selects that entry's first child.
 */
package jaltalio;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class OverlayClickListener extends MouseAdapter {
  final OverlayPanel overlay;

  OverlayClickListener(OverlayPanel overlay) {
    this.overlay = overlay;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // hoveredNode is not cleared when the hover ends, so hoveredShape is checked first to make
    // sure something is under the pointer now.
    if (overlay.hoveredShape == null) {
      return;
    }

    if (overlay.hoveredNode == null) {
      return;
    }

    // During a double click the first click (count 1) also selects the entry before the second
    // click selects its first child.
    if (SwingUtilities.isLeftMouseButton(e) == true) {
      if (e.getClickCount() == 1) {
        ModelWindowManager.openNode(overlay.hoveredNode);
      } else if (e.getClickCount() == 2) {
        ModelWindowManager.openFirstNode(overlay.hoveredNode);
      }
    }
  }
}
