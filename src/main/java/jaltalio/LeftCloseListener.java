/*
 * Clears ModelWindowManager.leftWindow when its window closes, so the next show creates a new
 * window.
 */
package jaltalio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LeftCloseListener extends WindowAdapter {

  @Override
  public void windowClosing(WindowEvent e) {
    // reset the left window variable
    ModelWindowManager.leftWindow = null;
  }

}
