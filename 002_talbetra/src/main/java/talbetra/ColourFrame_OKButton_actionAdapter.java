/*
 * Forwards OK button clicks to the frame, which applies the edited colour scale to the map, then
 * hides and disposes itself.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_OKButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_OKButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.OKButton_actionPerformed(e);
  }
}
