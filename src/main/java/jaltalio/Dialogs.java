package jaltalio;

import javax.swing.JOptionPane;

public class Dialogs {

  /**
   * Shows a modal warning and returns once the user closes it.
   */
  public static void showWarning(String message, String title) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
  }
}
