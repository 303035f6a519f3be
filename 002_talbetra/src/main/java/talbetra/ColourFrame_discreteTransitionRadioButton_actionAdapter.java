/*
 * Forwards Discrete radio button clicks to the frame, which sets the edited scale's discrete flag
 * from that button's selection.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_discreteTransitionRadioButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_discreteTransitionRadioButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.discreteTransitionRadioButton_actionPerformed(e);
  }
}
