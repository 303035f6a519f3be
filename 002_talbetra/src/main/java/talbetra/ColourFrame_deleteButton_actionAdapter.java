/*
 * Forwards Delete button clicks to the frame, whose table model removes each row ticked in the
 * Select column.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_deleteButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_deleteButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
