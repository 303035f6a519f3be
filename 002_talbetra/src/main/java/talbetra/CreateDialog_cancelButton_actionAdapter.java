/*
 * Sends every action event it receives to the CreateDialog it was built with, through
 * cancelButton_actionPerformed; it keeps no state beyond that dialog.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: CreateDialog_cancelButton_actionAdapter</p>
 *
 * <p>Description: Handles cancel button.</p>
 *
 */

class CreateDialog_cancelButton_actionAdapter implements ActionListener {
   private CreateDialog adaptee;

   CreateDialog_cancelButton_actionAdapter(CreateDialog adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.cancelButton_actionPerformed(e);
   }
}
