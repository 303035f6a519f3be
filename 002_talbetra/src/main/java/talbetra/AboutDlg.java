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

/**
 * Modal dialog that shows the bundled About page, the build number and version from the
 * build.number resource, and the running Java version and vendor.
 */
public class AboutDlg extends JDialog {
  public static final String htmlFile = "html/About.html";
  public static final String buildNumberPropertiesFile = "build.number";

  /**
   * An exception anywhere in jbInit is only printed, and the steps after the failing one are
   * skipped.
   */
  public AboutDlg() {
    try {
      jbInit();
      pack();
      // The fixed 400x360 size replaces the packed size.
      setSize(400, 360);
      //  Make sure the frame fits into the screen

      // check the dimensions of the screen.
      Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();

      // check the dimensions of this frame.
      Dimension f = getSize();

      // Clamping f changes only the centring arithmetic, not the dialog's size. On a 1024x768
      // screen the dialog is placed at (312, 204).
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
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jEditorPane1.setEditable(false);
    jEditorPane1.setText("jEditorPane1");
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.
                                            VERTICAL_SCROLLBAR_AS_NEEDED);
    getContentPane().setLayout(borderLayout1);
    setModal(true);
    setResizable(false);
    setTitle("Google Maps Creator");
    centrePanel.setLayout(borderLayout2);
    jButton1.setText("OK");
    jButton1.addActionListener(new AboutDlg_jButton1_actionAdapter(this));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 20));
    jLabel1.setText("Google Maps Creator");
    jLabel2.setText("Build Number:");
    topPanel.setLayout(gridBagLayout1);
    buildNumberLabel.setText("jLabel3");
    jLabel3.setText("Version:");
    versionLabel.setText("jLabel4");
    jLabel4.setText("Java Version:");
    javaVersionLabel.setText("jLabel5");
    javaVendorLabel.setText("jLabel5");
    bottomPanel.add(jButton1);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    getContentPane().add(centrePanel, BorderLayout.CENTER);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(jEditorPane1);
    centrePanel.add(jScrollPane1, BorderLayout.CENTER);
    // Row 0 holds the title across columns 1 to 4. Row 1 holds the version and build number, and
    // row 2 the Java version and vendor.
    topPanel.add(jLabel1, new GridBagConstraints(1, 0, 4, 1, 1.0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(versionLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(jLabel2, new GridBagConstraints(3, 1, 1, 1, 0.2, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(jLabel3, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 8), 0, 0));
    topPanel.add(jLabel4, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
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
    // A component has only one parent, so adding buildNumberLabel again moves it, and these column
    // 4 constraints are the ones used.
    topPanel.add(buildNumberLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 8), 0, 0));
    // If loading the page throws, the two calls below are skipped and their labels keep the
    // placeholder texts set above.
    jEditorPane1.setPage(getClass().getResource(htmlFile));
    detectJavaVersion();
    setBuildNumber();
  }

  JPanel centrePanel = new JPanel();
  JPanel bottomPanel = new JPanel();
  JButton jButton1 = new JButton();
  JPanel topPanel = new JPanel();
  JLabel jLabel1 = new JLabel();
  JEditorPane jEditorPane1 = new JEditorPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabel2 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel buildNumberLabel = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel versionLabel = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel javaVersionLabel = new JLabel();
  JLabel javaVendorLabel = new JLabel();

  /**
   * Closing both hides the dialog and releases its resources.
   */
  public void jButton1_actionPerformed(ActionEvent e) {
    setVisible(false);
    dispose();
  }

  /**
   * Absent system properties show a marker instead of an empty label.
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
      // The version shows only when both parts exist, e.g. major 1 and minor 4 give "1.4".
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
