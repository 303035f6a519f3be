/*
 * The main window shows the map and the controls that change it. Every control writes its value
 * straight into the shared TalbeTraApp.userSettings, and those that change the picture ask
 * mapPanel to redraw. The map panel's pan events keep shownArea current, and Create uses that area
 * when Limit Area is on. The GFV label is worked out again when the attribute changes and when the
 * map panel fires a colourScale property change.
 */
package talbetra;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

import com.vividsolutions.jts.geom.Envelope;

/**
 * <p>Title: MainFrame</p>
 *
 * <p>Description: The main window: the map, the attribute that colours it, its colours, outlines,
 * zoom and the settings of the map to create, with the GFV of the current classing.</p>
 *
 */

public class MainFrame extends JFrame {
  /**
   * Three decimals, for example 0.91234 shows as "0.912" and 1 as "1.000".
   */
  private DecimalFormat gfvFormat = new DecimalFormat("0.000");

  /** The area shown in the map panel, in {@link Utils#mercatorWKT} metres. */
  private Envelope shownArea;

  public MainFrame() {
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
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // userSettings.shapefile must already be set before the frame is built.
    setTitle("Map - " + TalbeTraApp.userSettings.shapefile.getName());
    getContentPane().setLayout(borderLayout1);

    helpMenuItem.setText("About");
    helpMenuItem.addActionListener(new MainFrame_helpMenuItem_actionAdapter(this));
    helpMenu.setText("Help");
    helpMenu.add(helpMenuItem);
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);

    String[] attributes = Utils.getNumericAttributeList(TalbeTraApp.source);
    for (int i = 0; i < attributes.length; i++) {
      attributeComboBox.addItem(attributes[i]);
    }
    // A saved field that is not in the list leaves the combo box on its first item, and the next
    // line then overwrites the setting. dataField therefore always names a listed attribute, or is
    // null when there are no numeric attributes.
    if (TalbeTraApp.userSettings.dataField != null) {
      attributeComboBox.setSelectedItem(TalbeTraApp.userSettings.dataField);
    }
    TalbeTraApp.userSettings.dataField = (String) attributeComboBox.getSelectedItem();
    // The listener is added after the initial selection, so setting up the box does not trigger a
    // redraw.
    attributeComboBox.addActionListener(new MainFrame_attributeComboBox_actionAdapter(this));
    colourButton.setText("Colours...");
    colourButton.addActionListener(new MainFrame_colourButton_actionAdapter(this));
    outlinesToggleButton.setText("Outlines");
    outlinesToggleButton.setSelected(TalbeTraApp.userSettings.outlinesEnabled);
    outlinesToggleButton.addActionListener(new MainFrame_outlinesToggleButton_actionAdapter(this));
    zoomInButton.setText("Zoom In");
    zoomInButton.addActionListener(new MainFrame_zoomInButton_actionAdapter(this));
    zoomOutButton.setText("Zoom Out");
    zoomOutButton.addActionListener(new MainFrame_zoomOutButton_actionAdapter(this));
    toolPanel.add(new JLabel("Attribute:"));
    toolPanel.add(attributeComboBox);
    toolPanel.add(colourButton);
    toolPanel.add(outlinesToggleButton);
    toolPanel.add(zoomInButton);
    toolPanel.add(zoomOutButton);

    limitAreaCheckBox.setText("Limit Area");
    limitAreaCheckBox.setSelected(TalbeTraApp.userSettings.limitArea);
    limitAreaCheckBox.addActionListener(new MainFrame_limitAreaCheckBox_actionAdapter(this));
    maxZoomLevelSlider.setValue(TalbeTraApp.userSettings.maxZoomLevel);
    maxZoomLevelSlider.setMajorTickSpacing(1);
    maxZoomLevelSlider.setSnapToTicks(true);
    maxZoomLevelSlider.addChangeListener(new MainFrame_maxZoomLevelSlider_changeAdapter(this));
    maxZoomLevelLabel.setText("Max Zoom Level: " + TalbeTraApp.userSettings.maxZoomLevel);
    createButton.setText("Create...");
    createButton.addActionListener(new MainFrame_createButton_actionAdapter(this));
    bottomPanel.add(gfvLabel);
    bottomPanel.add(limitAreaCheckBox);
    bottomPanel.add(maxZoomLevelLabel);
    bottomPanel.add(maxZoomLevelSlider);
    bottomPanel.add(createButton);

    mapPanel.setPreferredSize(new Dimension(800, 600));
    // MapPanel fires its first pan event on its first paint with a nonzero width, which sets
    // shownArea.
    mapPanel.addMapPanListener(new MainFrame_mapPanel_mapPanAdapter(this));
    // The colour dialog hands new colours to the map panel alone, so the GFV follows the panel.
    mapPanel.addPropertyChangeListener("colourScale", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        updateGFV();
      }
    });
    getContentPane().add(toolPanel, BorderLayout.NORTH);
    getContentPane().add(mapPanel, BorderLayout.CENTER);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    // Gives the label its first value; afterwards only the attribute box and the colourScale
    // property change update it.
    updateGFV();
  }

  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar menuBar = new JMenuBar();
  JMenu helpMenu = new JMenu();
  JMenuItem helpMenuItem = new JMenuItem();
  JPanel toolPanel = new JPanel();
  JComboBox attributeComboBox = new JComboBox();
  JButton colourButton = new JButton();
  JToggleButton outlinesToggleButton = new JToggleButton();
  JButton zoomInButton = new JButton();
  JButton zoomOutButton = new JButton();
  MapPanel mapPanel = new MapPanel();
  JPanel bottomPanel = new JPanel();
  JLabel gfvLabel = new JLabel();
  JCheckBox limitAreaCheckBox = new JCheckBox();
  JLabel maxZoomLevelLabel = new JLabel();
  /**
   * Zoom levels run from 0 to 17.
   */
  JSlider maxZoomLevelSlider = new JSlider(0, 17);
  JButton createButton = new JButton();

  /** Shows the GFV of the current attribute classed by the current colour scale. */
  void updateGFV() {
    try {
      // Uses the one static Settings.colourScale and the reprojected source; any failure shows
      // "GFV: -" rather than leaving a stale value.
      gfvLabel.setText("GFV: " + gfvFormat.format(Utils.gfvFromDataSource(TalbeTraApp.reprojectedSource, TalbeTraApp.userSettings.dataField, Settings.colourScale)));
    } catch (Exception ex) {
      gfvLabel.setText("GFV: -");
      ex.printStackTrace();
    }
  }

  public void attributeComboBox_actionPerformed(ActionEvent e) {
    TalbeTraApp.userSettings.dataField = (String) attributeComboBox.getSelectedItem();
    mapPanel.redraw();
    updateGFV();
  }

  public void colourButton_actionPerformed(ActionEvent e) {
    // The colour dialog gets the map panel as its target, so the GFV follows through the
    // colourScale property listener.
    new ColourFrame(Settings.colourScale).showFrame(mapPanel);
  }

  /** With Limit Area on, the map is made for the area shown, else for all the data. */
  public void createButton_actionPerformed(ActionEvent e) {
    // shownArea is the last area reported by a map pan event; with Limit Area off, the whole
    // extent of the reprojected data is used.
    Envelope area = TalbeTraApp.userSettings.limitArea ? shownArea : Utils.getExtents(TalbeTraApp.reprojectedSource);
    new CreateDialog(this, area).setVisible(true);
  }

  public void helpMenuItem_actionPerformed(ActionEvent e) {
    new AboutDlg().setVisible(true);
  }

  public void limitAreaCheckBox_actionPerformed(ActionEvent e) {
    // Only stored here; it is read when Create is pressed.
    TalbeTraApp.userSettings.limitArea = limitAreaCheckBox.isSelected();
  }

  public void mapPanel_mapPanned(MapPanel.MapPanEvent mapPanEvent) {
    shownArea = mapPanEvent.getArea();
  }

  public void maxZoomLevelSlider_stateChanged(ChangeEvent e) {
    // The slider fires while it is being dragged, so the label tracks every step.
    TalbeTraApp.userSettings.maxZoomLevel = maxZoomLevelSlider.getValue();
    maxZoomLevelLabel.setText("Max Zoom Level: " + TalbeTraApp.userSettings.maxZoomLevel);
  }

  public void outlinesToggleButton_actionPerformed(ActionEvent e) {
    TalbeTraApp.userSettings.outlinesEnabled = outlinesToggleButton.isSelected();
    mapPanel.redraw();
  }

  public void zoomInButton_actionPerformed(ActionEvent e) {
    // Halving the metres per pixel doubles the scale; zoom out uses 2.
    mapPanel.zoom(0.5);
  }

  public void zoomOutButton_actionPerformed(ActionEvent e) {
    mapPanel.zoom(2);
  }
}
