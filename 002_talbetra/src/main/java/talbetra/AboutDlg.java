/*
 * Builds a modal, fixed-size About dialog showing an HTML page plus labels for the product
 * version, build number, and running Java version and vendor. The constructor calls jbInit to lay
 * out the widgets, then sizes the dialog to 400 by 360 and centres it on the screen. jbInit loads
 * the HTML resource before detectJavaVersion and setBuildNumber replace the placeholder label
 * texts with real values. The OK button, through its adapter, hides and disposes the dialog.
 */
package talbetra;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AboutDlg extends JDialog {
  public static final String htmlFile = "html/About.html";
  public static final String buildNumberPropertiesFile = "build.number";

  public AboutDlg() {
    try {
      jbInit();
      // pack computes a preferred size, but setSize then replaces it with a fixed 400 by 360.
      pack();
      setSize(400, 360);
      //  Make sure the frame fits into the screen

      // check the dimensions of the screen.
      Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();

      // check the dimensions of this frame.
      Dimension f = getSize();

      // getSize returns a copy, so clamping f to the screen does not resize the dialog; it only
      // keeps the centring offsets non-negative. On a 1920 by 1080 screen the 400 by 360 dialog
      // lands at (760, 360).
      if (f.height > scr.height) {
        f.height = scr.height;
      }

      if (f.width > scr.width) {
        f.width = scr.width;
      }

      // Set this frame to be located centre.
      setLocation((scr.width - f.width) / 2, (scr.height - f.height) / 2);
    }
    catch (Exception ex) {
      // Any exception from jbInit skips the sizing and centring above and is only printed, so the
      // dialog keeps whatever state it had when the failure happened.
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    aboutPane.setEditable(false);
    aboutPane.setText("jEditorPane1");
    aboutScrollPane.setVerticalScrollBarPolicy(JScrollPane.
                                            VERTICAL_SCROLLBAR_AS_NEEDED);
    getContentPane().setLayout(borderLayout1);
    // Because the dialog is modal, a setVisible(true) call blocks its caller until the dialog is
    // hidden.
    setModal(true);
    setResizable(false);
    setTitle("Google Maps Creator");
    centrePanel.setLayout(borderLayout2);
    OKButton.setText("OK");
    OKButton.addActionListener(new AboutDlg_OKButton_actionAdapter(this));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));
    titleLabel.setText("Google Maps Creator");
    buildNumberCaptionLabel.setText("Build Number:");
    topPanel.setLayout(gridBagLayout1);
    // These placeholder texts are replaced by detectJavaVersion and setBuildNumber at the end of
    // jbInit.
    buildNumberLabel.setText("jLabel3");
    versionCaptionLabel.setText("Version:");
    versionLabel.setText("jLabel4");
    javaVersionCaptionLabel.setText("Java Version:");
    javaVersionLabel.setText("jLabel5");
    javaVendorLabel.setText("jLabel5");
    bottomPanel.add(OKButton);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    getContentPane().add(centrePanel, BorderLayout.CENTER);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    aboutScrollPane.getViewport().add(aboutPane);
    centrePanel.add(aboutScrollPane, BorderLayout.CENTER);
    // Grid row 0 holds the title across columns 1 to 4. Row 1 holds the version caption, version,
    // build caption and build number. Row 2 holds the Java version caption, the version and the
    // vendor.
    topPanel.add(titleLabel, new GridBagConstraints(1, 0, 4, 1, 1.0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(versionLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(buildNumberCaptionLabel, new GridBagConstraints(3, 1, 1, 1, 0.2, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(versionCaptionLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(javaVersionCaptionLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(javaVersionLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(buildNumberLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(javaVendorLabel, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    // Container.add removes a component that is already in the container before adding it again,
    // so this column-4 placement replaces the one made above.
    topPanel.add(buildNumberLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 8), 0, 0));
    // The URL resolves against the talbetra package. If setPage throws, jbInit ends here and the
    // two calls below never replace the placeholder labels.
    aboutPane.setPage(getClass().getResource(htmlFile));
    detectJavaVersion();
    setBuildNumber();
  }

  /**
   * Field initialisers run before the constructor body, so these components exist when jbInit uses
   * them.
   */
  JPanel centrePanel = new JPanel();
  JPanel bottomPanel = new JPanel();
  JButton OKButton = new JButton();
  JPanel topPanel = new JPanel();
  JLabel titleLabel = new JLabel();
  JEditorPane aboutPane = new JEditorPane();
  JScrollPane aboutScrollPane = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel buildNumberCaptionLabel = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel buildNumberLabel = new JLabel();
  JLabel versionCaptionLabel = new JLabel();
  JLabel versionLabel = new JLabel();
  JLabel javaVersionCaptionLabel = new JLabel();
  JLabel javaVersionLabel = new JLabel();
  JLabel javaVendorLabel = new JLabel();

  /**
   * Hiding the dialog lets a blocked modal setVisible call return; dispose then releases its
   * native window resources.
   */
  public void OKButton_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }

  /**
   * A null system property shows a fixed fallback text instead of leaving the placeholder.
   */
  private void detectJavaVersion() {
    String version = System.getProperty("java.version");
    String vendor = System.getProperty("java.vendor");

    if (version != null) {
      javaVersionLabel.setText(version);
    }
    else {
      javaVersionLabel.setText("???");
    }

    if (vendor != null) {
      javaVendorLabel.setText(vendor);
    }
    else {
      javaVendorLabel.setText("Vendor?");
    }
  }

  private void setBuildNumber() {
    /*  Open the build.number properties file and retrieve
     *  the build number and version.
     */
    buildNumberLabel.setText("Unknown");
    // Both labels are set to Unknown first, so any failure below leaves that text in place.
    versionLabel.setText("Unknown");
    Properties properties = new Properties();
    try {
      // The name resolves relative to the talbetra package. A missing file gives a null URL,
      // and the exception from openStream falls into the catch below.
      URL url = getClass().getResource(buildNumberPropertiesFile);
      try (InputStream in = url.openStream()) {
        properties.load(in);
      }
      String build = properties.getProperty("build.number");
      String major = properties.getProperty("version.major");
      String minor = properties.getProperty("version.minor");
      if (build != null) {
        buildNumberLabel.setText(build);
      }
      // The version is shown only when both parts exist, joined by a dot; for example, major 1 and
      // minor 4 give 1.4.
      if (major != null && minor != null) {
        versionLabel.setText(major + "." + minor);
      }
    }
    catch (Exception ex) {
      /*  If this fails, then do nothing; the labels keep
       *  showing "Unknown".  It might mean that the build
       *  number file was missing.
       */
    }
  }

}
