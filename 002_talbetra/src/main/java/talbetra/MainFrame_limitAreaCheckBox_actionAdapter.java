package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_limitAreaCheckBox_actionAdapter</p>
 *
 * <p>Description: Handles the processing when Limit Area check box is selected / unselected.</p>
 *
 */

class MainFrame_limitAreaCheckBox_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   /**
    * Forwards Limit Area check box clicks, both selecting and clearing, to MainFrame.
    */
   MainFrame_limitAreaCheckBox_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.limitAreaCheckBox_actionPerformed(e);
   }
}
