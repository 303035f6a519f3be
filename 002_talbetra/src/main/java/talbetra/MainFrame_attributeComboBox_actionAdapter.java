package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: MainFrame_attributeComboBox_actionAdapter</p>
 *
 * <p>Description: Handles repainting of main window when attribute is changed.</p>
 *
 */

class MainFrame_attributeComboBox_actionAdapter implements ActionListener {
   private MainFrame adaptee;

   /**
    * Forwards attribute combo box selections to MainFrame so the main window can repaint.
    */
   MainFrame_attributeComboBox_actionAdapter(MainFrame adaptee) {
	  this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
	  adaptee.attributeComboBox_actionPerformed(e);
   }
}
