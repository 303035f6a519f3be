/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * helpMenuItem_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_helpMenuItem_actionAdapter</p>
 *
 * <p>Description: Handles display of help information.</p>
 *
 */

class MainFrame_helpMenuItem_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_helpMenuItem_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.helpMenuItem_actionPerformed(e);
   }
}
