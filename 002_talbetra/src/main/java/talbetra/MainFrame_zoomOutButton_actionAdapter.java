/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * zoomOutButton_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_zoomOutButton_actionAdapter</p>
 *
 * <p>Description: Handles zooming out of map.</p>
 *
 */

class MainFrame_zoomOutButton_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_zoomOutButton_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.zoomOutButton_actionPerformed(e);
   }
}
