/*
 * Sends every action event it receives to the MainFrame it was built with, through
 * zoomInButton_actionPerformed; it keeps no state beyond that frame.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_zoomInButton_actionAdapter</p>
 *
 * <p>Description: Handles zooming in of map.</p>
 *
 */

class MainFrame_zoomInButton_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   MainFrame_zoomInButton_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.zoomInButton_actionPerformed(e);
   }
}
