/*
 * A modal dialog takes the map title, API key and API version, prefilled from the shared
 * TalbeTraApp.userSettings. Start writes them back, turns the given area into page and tile bounds
 * with Utils.reprojectMapBounds, and hands the work to Utils.createTiles, with this dialog
 * receiving progress as a TileObserver. The progress callbacks post their changes with
 * SwingUtilities.invokeLater, so Swing components are touched only on the event thread. Cancel
 * aborts a running tile creator, or closes the dialog when none is running.
 */
package talbetra;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.geotools.referencing.FactoryFinder;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.geom.Envelope;

/**
 * <p>Title: CreateDialog</p>
 *
 * <p>Description: Takes the map title and API key, then makes the page and tiles in the
 * shapefile's directory, showing the progress.</p>
 *
 */

public class CreateDialog extends JDialog implements TileObserver {
  /** The area to make the map for, in {@link Utils#mercatorWKT} metres. */
  private Envelope area;

  /**
   * @param area The area to make the map for: the area shown with Limit Area on, else the data's.
   */
  public CreateDialog(JFrame owner, Envelope area) {
    // Modal to the main window, so the main window is blocked while the dialog is open.
    super(owner, "Create Map", true);
    this.area = area;
    try {
      jbInit();
      pack();
      setLocationRelativeTo(owner);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    fieldsPanel.setLayout(gridLayout1);
    titleField.setText(TalbeTraApp.userSettings.mapTitle);
    apiKeyField.setText(TalbeTraApp.userSettings.apiKey);
    apiVersionField.setText(TalbeTraApp.userSettings.apiVersion);
    fieldsPanel.add(new JLabel("Map title:"));
    fieldsPanel.add(titleField);
    fieldsPanel.add(new JLabel("API key:"));
    fieldsPanel.add(apiKeyField);
    fieldsPanel.add(new JLabel("API version:"));
    fieldsPanel.add(apiVersionField);
    progressBar.setStringPainted(true);
    // Tells the user the output directory before anything is written.
    statusLabel.setText("The page and tiles go to " + TalbeTraApp.createDir);
    progressPanel.setLayout(borderLayout2);
    progressPanel.add(progressBar, BorderLayout.NORTH);
    progressPanel.add(statusLabel, BorderLayout.SOUTH);
    startButton.setText("Start");
    startButton.addActionListener(new CreateDialog_startButton_actionAdapter(this));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CreateDialog_cancelButton_actionAdapter(this));
    buttonPanel.add(startButton);
    buttonPanel.add(cancelButton);
    getContentPane().add(fieldsPanel, BorderLayout.NORTH);
    getContentPane().add(progressPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Three rows of label and field: title, key and version.
   */
  GridLayout gridLayout1 = new GridLayout(3, 2, 8, 4);
  JPanel fieldsPanel = new JPanel();
  JTextField titleField = new JTextField(30);
  JTextField apiKeyField = new JTextField(30);
  JTextField apiVersionField = new JTextField(30);
  JPanel progressPanel = new JPanel();
  JProgressBar progressBar = new JProgressBar();
  JLabel statusLabel = new JLabel();
  JPanel buttonPanel = new JPanel();
  JButton startButton = new JButton();
  JButton cancelButton = new JButton();

  /** Makes the page and starts the tiles, for the area given, into the shapefile's directory. */
  public void startButton_actionPerformed(ActionEvent e) {
    // The settings are stored first, so they are kept even when working out the bounds then fails.
    TalbeTraApp.userSettings.mapTitle = titleField.getText();
    TalbeTraApp.userSettings.apiKey = apiKeyField.getText();
    TalbeTraApp.userSettings.apiVersion = apiVersionField.getText();
    Envelope htmlBounds = new Envelope(), tileBounds = new Envelope();
    try {
      // The area is already in Mercator metres, so the same CRS is passed as both source and
      // target; htmlBounds and tileBounds are filled in place.
      CoordinateReferenceSystem crsTile = FactoryFinder.getCRSFactory(null).createFromWKT(Utils.mercatorWKT);
      Utils.reprojectMapBounds(crsTile, crsTile, area, htmlBounds, tileBounds);
    } catch (Exception ex) {
      // On failure the Start button stays enabled, so the user can try again.
      Utils.showErrorDialogBox(this, "Error Finding Map Bounds", null, ex);
      return;
    }
    // Disabled for the run; finishedProcessingTiles enables it again.
    startButton.setEnabled(false);
    Utils.createTiles(TalbeTraApp.createDir, htmlBounds, tileBounds, true, this, this);
  }

  /** Stops a run of the tile creator, or else closes the dialog. */
  public void cancelButton_actionPerformed(ActionEvent e) {
    // The creator's running state decides between aborting and closing, so a first Cancel during a
    // run leaves the dialog open.
    if (TalbeTraApp.tileCreator.isRunning()) {
      TalbeTraApp.tileCreator.abortCreate();
    } else {
      setVisible(false);
      dispose();
    }
  }

  /**
   * The maximum is set on every call because the total arrives only with each tile.
   */
  public void processingTile(final String tileName, final int currentTile, final int totalTiles) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressBar.setMaximum(totalTiles);
        progressBar.setValue(currentTile);
        statusLabel.setText(tileName);
      }
    });
  }

  public void finishedProcessingTiles(final int totalTiles) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The count is the bar's value, which is the last currentTile reported, not totalTiles; a
        // run aborted after tile 40 of 120 reads "40 of 120". Runnables posted with invokeLater
        // run in posting order, so this follows the last progress update.
        statusLabel.setText(progressBar.getValue() + " of " + totalTiles + " tiles written to " + TalbeTraApp.createDir);
        startButton.setEnabled(true);
      }
    });
  }
}
