/*
 * Forwards Cancel button clicks to the frame, which restores the scale it was built with, then
 * hides and disposes itself.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_cancelButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_cancelButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
