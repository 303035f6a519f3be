/*
 * A modal dialog asks for seven numbers whose fields start from the TOWGS84 element parsed out of
 * Utils.OSGBProjection. getTOWGS84 rebuilds that element from whatever is typed in. The OK handler
 * closes the dialog only once every field parses as a double, so after a close through OK,
 * getTOWGS84 does not throw.
 */
package talbetra;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that asks for the seven Bursa-Wolf parameters shifting the shapefile's datum to
 * WGS84, filled in with the TOWGS84 values of {@link Utils#OSGBProjection}.
 */
public class BursaWolfDlg extends JDialog {
  static final String[] parameterNames = {"dX (m)", "dY (m)", "dZ (m)", "rX (arc seconds)", "rY (arc seconds)", "rZ (arc seconds)", "Scale (ppm)"};

  public BursaWolfDlg() {
    try {
      jbInit();
      pack();
      setLocationRelativeTo(null);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setModal(true);
    setTitle("Datum Shift to WGS84");
    getContentPane().setLayout(borderLayout1);
    messageLabel.setText("<html>The shapefile's datum has no shift to WGS84.<br>Enter its Bursa-Wolf parameters:</html>");
    parametersPanel.setLayout(gridLayout1);
    // Captures the text between "TOWGS84[" and the next "]". Utils.OSGBProjection must hold such
    // an element with at least seven comma-separated values, since neither the find result nor the
    // number of values is checked.
    Matcher m = Pattern.compile("TOWGS84\\[([^\\]]*)\\]").matcher(Utils.OSGBProjection);
    m.find();
    String[] values = m.group(1).split(",");
    for (int i = 0; i < parameterFields.length; i++) {
      // Values in WKT may have spaces after the commas, hence the trim.
      parameterFields[i] = new JTextField(values[i].trim(), 20);
      parametersPanel.add(new JLabel(parameterNames[i]));
      parametersPanel.add(parameterFields[i]);
    }
    OKButton.setText("OK");
    OKButton.addActionListener(new BursaWolfDlg_OKButton_actionAdapter(this));
    bottomPanel.add(OKButton);
    getContentPane().add(messageLabel, BorderLayout.NORTH);
    getContentPane().add(parametersPanel, BorderLayout.CENTER);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
  }

  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Seven rows of label and field, matching parameterNames and parameterFields.
   */
  GridLayout gridLayout1 = new GridLayout(7, 2, 8, 4);
  JLabel messageLabel = new JLabel();
  JPanel parametersPanel = new JPanel();
  JTextField[] parameterFields = new JTextField[7];
  JPanel bottomPanel = new JPanel();
  JButton OKButton = new JButton();

  /** The parameters as a WKT TOWGS84 element. */
  public String getTOWGS84() {
    String result = "TOWGS84[";
    for (int i = 0; i < parameterFields.length; i++) {
      // Each value passes through Double.parseDouble, so the output is normalised: " 12 " becomes
      // 12.0. A field that is not a number throws NumberFormatException.
      result += (i > 0 ? "," : "") + Double.parseDouble(parameterFields[i].getText().trim());
    }
    return result + "]";
  }

  public void OKButton_actionPerformed(ActionEvent e) {
    try {
      // The result is discarded; the call only checks that every field parses.
      getTOWGS84();
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "Each parameter must be a number.", getTitle(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    setVisible(false);
    dispose();
  }
}
