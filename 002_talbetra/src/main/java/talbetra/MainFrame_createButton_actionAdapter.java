/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * createButton_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_createButton_actionAdapter</p>
 *
 * <p>Description: Handles display of create map dialog.</p>
 *
 */

class MainFrame_createButton_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_createButton_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.createButton_actionPerformed(e);
   }
}
