/*
 * Clears ModelWindowManager.rightWindow when its window closes, so the next show creates a new
 * window.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RightCloseListener extends WindowAdapter {

  @Override
  public void windowClosing(WindowEvent e) {
    // reset the right window variable
    ModelWindowManager.rightWindow = null;
  }

}
