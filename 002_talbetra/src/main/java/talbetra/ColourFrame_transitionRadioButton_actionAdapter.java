/*
 * Transition clicks reach the same frame method as Discrete ones, which reads the Discrete button;
 * the shared button group has just deselected it, so the flag clears.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColourFrame_transitionRadioButton_actionAdapter implements ActionListener {
  private ColourFrame adaptee;

  ColourFrame_transitionRadioButton_actionAdapter(ColourFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.discreteTransitionRadioButton_actionPerformed(e);
  }
}
