/*
 * Forwards each action event it receives to the OKButton_actionPerformed method of the
 * BursaWolfDlg given at construction.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BursaWolfDlg_OKButton_actionAdapter implements ActionListener {
  private BursaWolfDlg adaptee;
  BursaWolfDlg_OKButton_actionAdapter(BursaWolfDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.OKButton_actionPerformed(e);
  }
}
