/*
 * Forwards Add button clicks to the frame, which appends a red colour whose threshold is one above
 * the last one.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_addButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_addButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}
