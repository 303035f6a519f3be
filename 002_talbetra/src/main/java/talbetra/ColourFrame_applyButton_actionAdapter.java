/*
 * Forwards Apply button clicks to the frame, which stores the edited scale in the settings and the
 * map panel but stays open.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_applyButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_applyButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.applyButton_actionPerformed(e);
  }
}
