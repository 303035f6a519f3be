/*
 * Sends every action event it receives to the CreateDialog it was built with, through
 * startButton_actionPerformed; it keeps no state beyond that dialog.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: CreateDialog_startButton_actionAdapter</p>
 *
 * <p>Description: Handles Start button</p>
 *
 */

class CreateDialog_startButton_actionAdapter implements ActionListener {
   private CreateDialog adaptee;

   CreateDialog_startButton_actionAdapter(CreateDialog adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.startButton_actionPerformed(e);
   }
}
