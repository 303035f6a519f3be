/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * colourButton_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_colourButton_actionAdapter</p>
 *
 * <p>Description: Handles display of colour selection dialog.</p>
 *
 */

class MainFrame_colourButton_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_colourButton_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.colourButton_actionPerformed(e);
   }
}
