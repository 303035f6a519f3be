package talbetra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes OK button clicks to AboutDlg.jButton1_actionPerformed.
 */
class AboutDlg_jButton1_actionAdapter implements ActionListener {
  private AboutDlg adaptee;
  AboutDlg_jButton1_actionAdapter(AboutDlg adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton1_actionPerformed(e);
  }
}
