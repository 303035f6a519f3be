/*
 * Keeps the dialog it was built with and hands each action event, unchanged, to that dialog's OK
 * handler.
 */
package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes OK button clicks to AboutDlg.OKButton_actionPerformed.
 */
class AboutDlg_OKButton_actionAdapter implements ActionListener {
  private AboutDlg adaptee;
  AboutDlg_OKButton_actionAdapter(AboutDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.OKButton_actionPerformed(e);
  }
}
