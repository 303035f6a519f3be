/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * outlinesToggleButton_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_outlinesToggleButton_actionAdapter</p>
 *
 * <p>Description: Updates the Outlines button.</p>
 *
 */

class MainFrame_outlinesToggleButton_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_outlinesToggleButton_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.outlinesToggleButton_actionPerformed(e);
   }
}
