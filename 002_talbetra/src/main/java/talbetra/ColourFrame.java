package talbetra;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** Class handling the colour thresholds dialogue. */
public class ColourFrame extends JFrame {

  /** Displays the colour frame. */
  public void showFrame(MapPanel mapPanel) {
    // Apply, OK and Cancel all use this panel, so the frame must be shown through this method
    // before those buttons are pressed.
    this.mapPanel = mapPanel;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();

    // Clamping to the screen keeps the centring offsets below from going negative. For example, a
    // 400x300 frame on a 1280x800 screen is placed at (440, 250).
    if (size.height > screenSize.height) {
      size.height = screenSize.height;
    }
    if (size.width > screenSize.width) {
      size.width = screenSize.width;
    }

    setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    setVisible(true);
  }

  /** Creates a new colour frame. */
  public ColourFrame(ColourScale colourScale) {
    try {
      originalColourScale = colourScale;
      // Edits are made on a clone, so the scale passed in is left alone until Apply or OK. Cancel
      // falls back to it.
      colourDataModel.colourScale = (ColourScale) colourScale.clone();
      // Any exception during setup is printed and swallowed, so the frame may be left only partly
      // built.
      jbInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /** Sets up the dialog. */
  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Colour Thresholds");
    deleteButton.setEnabled(false);
    deleteButton.setText("Delete");
    deleteButton.addActionListener(new ColourFrame_deleteButton_actionAdapter(this));
    addButton.setText("Add");
    addButton.addActionListener(new ColourFrame_addButton_actionAdapter(this));
    colourTable.setBorder(null);
    colourTable.setCellSelectionEnabled(false);
    colourTable.setColumnSelectionAllowed(false);
    colourTable.setModel(colourDataModel);

    // Column 1 is the colour column, matching case 1 in the model's getValueAt and getColumnClass.
    TableColumn colourColumn = colourTable.getColumnModel().getColumn(1);
    colourColumn.setCellRenderer(new ColourRenderer(this, true));
    colourColumn.setCellEditor(new ColourCellEditor(this));

    // Every model change re-evaluates the Delete button, so ticking or unticking a Select box
    // enables or disables it.
    colourDataModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        tableChangeHandler(e);
      }
    });

    // Both radio buttons share one handler, which reads only the discrete button's state.
    discreteRadioButton.addActionListener(new ColourFrame_discreteTransitionRadioButton_actionAdapter(this));
    transitionRadioButton.addActionListener(new ColourFrame_transitionRadioButton_actionAdapter(this));
    applyButton.setText("Apply");
    applyButton.addActionListener(new ColourFrame_applyButton_actionAdapter(this));
    OKButton.setText("OK");
    OKButton.addActionListener(new ColourFrame_OKButton_actionAdapter(this));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ColourFrame_cancelButton_actionAdapter(this));
    getContentPane().add(controlPanel, BorderLayout.EAST);
    controlPanel.setLayout(gridBagLayout1);
    transitionRadioButton.setText("Transition");
    // The initial radio state comes from the working copy, not the original scale.
    transitionRadioButton.setSelected(!colourDataModel.colourScale.isDiscrete);
    discreteRadioButton.setText("Discrete");
    discreteRadioButton.setSelected(colourDataModel.colourScale.isDiscrete);
    modeButtonGroup.add(transitionRadioButton);
    modeButtonGroup.add(discreteRadioButton);
    tableScrollPane.getViewport().add(colourTable);
    getContentPane().add(tableScrollPane, BorderLayout.CENTER);
    commandPanel.add(cancelButton);
    commandPanel.add(applyButton);
    commandPanel.add(OKButton);
    controlPanel.add( addButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    controlPanel.add( deleteButton,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    controlPanel.add( discreteRadioButton,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    controlPanel.add( transitionRadioButton,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(commandPanel, BorderLayout.SOUTH);
  }

  /** Adds a colour. */
  public void addButton_actionPerformed(ActionEvent e) {
    // The new row's threshold is one above the last row's. For example, a last threshold of 100
    // gives 101. This relies on the scale holding at least one colour.
    float value = colourDataModel.colourScale.getThresholdByIndex(colourDataModel.colourScale.getNumColours() - 1);
    colourDataModel.colourScale.addColour(Color.red, value + 1);
    colourDataModel.fireTableDataChanged();
  }

  /** Deletes the selected colours. */
  public void deleteButton_actionPerformed(ActionEvent e) {
    colourDataModel.deleteSelectedRows();
  }

  /** Enables discrete/transitional mode. */
  public void discreteTransitionRadioButton_actionPerformed(ActionEvent e) {
    // Whichever button fired, isDiscrete follows the discrete button, since the group keeps
    // exactly one selected.
    colourDataModel.colourScale.isDiscrete = this.discreteRadioButton.isSelected();
  }

  /** Applies the current settings. */
  public void applyButton_actionPerformed(ActionEvent e) {
    // Settings receives the working copy itself, so later edits in this dialog change the same
    // object Settings holds.
    Settings.colourScale = colourDataModel.colourScale;
    mapPanel.setColourScale(Settings.colourScale);
  }

  /** Closes the dialog and applies the current settings. */
  public void OKButton_actionPerformed(ActionEvent e) {
    Settings.colourScale = colourDataModel.colourScale;
    mapPanel.setColourScale(Settings.colourScale);
    setVisible(false);
    dispose();
  }

  /** Closes the dialog and restores the previous settings. */
  public void cancelButton_actionPerformed(ActionEvent e) {
    // This restores the scale given to the constructor, even if Apply was pressed earlier.
    Settings.colourScale = originalColourScale;
    mapPanel.setColourScale(Settings.colourScale);
    setVisible(false);
    dispose();
  }

  /** Called when the colours change. */
  public void tableChangeHandler(TableModelEvent e) {
    deleteButton.setEnabled(colourDataModel.isDeleteAvailable());
  }

  /** Provides a table model for the colour thresholds table. */
  public static class ColourDataModel extends AbstractTableModel {

    /** The colour scale. */
    ColourScale colourScale;

    /** Column headings. */
    String[] columnNames;

    /** Specifies whether rows are selected. */
    Vector selection;

    /** The owning frame. */
    private final ColourFrame colourFrame;

    /** Creates a new colour data model. */
    public ColourDataModel(ColourFrame frame) {
      colourFrame = frame;
      columnNames = new String[]{"Select", "Colour", "Value", "Description"};
      selection = new Vector();
    }

    /** Returns the number of columns. */
    public int getColumnCount() {
      return 4;
    }

    /** Returns the number of rows. */
    public int getRowCount() {
      // The selection vector is resized here to match the colour count, trimming from the end or
      // padding with false. For example, 3 colours and 5 entries leaves 3.
      if (colourScale != null) {
        int count = colourScale.getNumColours();

        while (count < selection.size()) {
          selection.remove(selection.size() - 1);
        }
        while (count > selection.size()) {
          selection.add(new Boolean(false));
        }
        return count;
      } else {
        return 0;
      }
    }

    /** Provides a value for a given cell. */
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          // This relies on getRowCount having already sized the selection vector to the row count.
          return selection.elementAt(row);
        case 1:
          return colourScale.getColourByIndex(row);
        case 2:
          return new Float(colourScale.getThresholdByIndex(row));
        case 3:
          return colourScale.getDescriptionByIndex(row);
        default:
          return null;
      }
    }

    /** Provides a column name. */
    public String getColumnName(int col) {
      return columnNames[col];
    }

    /** Provides a class type for a column. */
    public Class getColumnClass(int c) {
      switch(c) {
        case 0:
          // A Boolean column gets a checkbox and a Float column a numeric editor from JTable.
          return Boolean.class;
        case 1:
          return Color.class;
        case 2:
          return Float.class;
        default:
          return String.class;
      }
    }

    /** Returns true if the cell can be edited. */
    public boolean isCellEditable(int row, int col) {
      return true;
    }

    /** Sets the value of a given cell. */
    public void setValueAt(Object value, int row, int col) {
      // Null edits are ignored, as are all edits while no scale is set.
      if (colourScale == null || value == null) {
        return;
      }

      switch(col) {
        case 0:
          selection.set(row, value);
          break;
        case 1:
          colourScale.setColourByIndex(row, (Color) value);
          break;
        case 2:
          colourScale.setThresholdByIndex(row, ((Float) value).floatValue());
          break;
        case 3:
          colourScale.setDescriptionByIndex(row, (String) value);
          break;
        default:
          return;
      }
      // Even selection changes fire a full data change, so the listener updates the Delete button.
      fireTableDataChanged();
    }

    /** Removes the given row. */
    public void removeRow(int row) {
      // The scale, the selection vector and the event are updated in this order so that row
      // indices stay aligned.
      colourScale.deleteColour(row);
      selection.remove(row);
      fireTableRowsDeleted(row, row);
    }

    /** Deletes selected rows. */
    public void deleteSelectedRows() {
      for (int i = 0; i < selection.size(); i++) {
        boolean selected = ((Boolean) selection.elementAt(i)).booleanValue();
        if (selected) {
          removeRow(i);
          // Removal shifts later rows down one place, so the same index is checked again. For
          // example, with rows 1 and 2 ticked, old row 2 becomes row 1.
          i--;
        }
      }
    }

    /** Returns true if a deletion is available. */
    public boolean isDeleteAvailable() {
      // This returns true at the first ticked row. An empty selection gives false.
      Enumeration e = selection.elements();
      while (e.hasMoreElements()) {
        if (((Boolean) e.nextElement()).booleanValue()) {
          return true;
        }
      }
      return false;
    }
  }

  /** Handles editing cells. */
  public static class ColourCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    /** The displayed colour. */
    Color currentColor;

    /** The button used to invoke the colour chooser. */
    JButton button;

    /** The colour chooser component. */
    JColorChooser colorChooser;

    /** The dialog containing the colour chooser. */
    JDialog dialog;

    protected static final String EDIT = "edit";

    /** The owning frame. */
    private final ColourFrame colourFrame;

    /** Creates a new colour cell editor. */
    public ColourCellEditor(ColourFrame frame) {
      colourFrame = frame;
      button = new JButton();
      button.setActionCommand(EDIT);
      button.addActionListener(this);
      button.setBorderPainted(false);
      colorChooser = new JColorChooser();
      // The dialog is modal. This editor handles its OK button, and Cancel has no listener, so
      // cancelling keeps the old colour.
      dialog = JColorChooser.createDialog(
                button, "Threshold Colour", true, colorChooser, this, null);
    }

    /** Handles events from the editor button and from the dialog's OK button. */
    public void actionPerformed(ActionEvent e) {
      // EDIT comes from the cell button. Any other command is the dialog's OK.
      if (EDIT.equals(e.getActionCommand())) {
        button.setBackground(currentColor);
        colorChooser.setColor(currentColor);
        // This blocks until the modal dialog closes, so editing stops only after a colour has been
        // chosen or cancelled.
        dialog.setVisible(true);
        fireEditingStopped();
      } else {
        currentColor = colorChooser.getColor();
      }
    }

    /** Returns the current colour. */
    public Object getCellEditorValue() {
      return currentColor;
    }

    /** Returns the button as a component. */
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row,
        int column) {
      // The editor is seeded with the cell's colour so the chooser opens on it.
      currentColor = (Color) value;
      return button;
    }
  }

  /** Provides a colour renderer. */
  public static class ColourRenderer extends JLabel implements TableCellRenderer {

    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    /** The owning frame. */
    private final ColourFrame colourFrame;

    /** Creates a new colour renderer. */
    public ColourRenderer(ColourFrame frame, boolean isBordered) {
      colourFrame = frame;
      this.isBordered = isBordered;
      // A JLabel does not paint its background unless it is opaque, and the colour is shown as
      // that background.
      setOpaque(true);
    }

    /** Returns a component for a given cell. */
    public Component getTableCellRendererComponent(
      JTable table, Object color,
      boolean isSelected, boolean hasFocus,
      int row, int column) {

      Color newColor = (Color) color;
      setBackground(newColor);

      if (isBordered) {
        if (isSelected) {
          // Borders are built once and reused, taking their colours from the first table rendered.
          if (selectedBorder == null) {
            selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());
          }
          setBorder(selectedBorder);
        } else {
          if (unselectedBorder == null) {
            unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
          }
          setBorder(unselectedBorder);
        }
      }

      setToolTipText("RGB value: " + newColor.getRed() + ", " + newColor.getGreen() + ", " + newColor.getBlue());
      return this;
    }
  }

  /** Layout manager. */
  BorderLayout borderLayout1 = new BorderLayout();

  /** The panel holding the add, delete and mode controls. */
  JPanel controlPanel = new JPanel();

  /** Closes the dialog and applies current settings. */
  JButton OKButton = new JButton();

  /** Layout manager. */
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /** Provides a transition mode choice. */
  JRadioButton transitionRadioButton = new JRadioButton();

  /** Provides a discrete mode choice. */
  JRadioButton discreteRadioButton = new JRadioButton();

  /** Groups the radio buttons. */
  ButtonGroup modeButtonGroup = new ButtonGroup();

  /** Deletes selected rows. */
  JButton deleteButton = new JButton();

  /** Adds a row. */
  JButton addButton = new JButton();

  /** Scrolling container. */
  JScrollPane tableScrollPane = new JScrollPane();

  /** The table of colours. */
  JTable colourTable = new JTable();

  /** Applies current settings. */
  JButton applyButton = new JButton();

  /** The command panel. */
  JPanel commandPanel = new JPanel();

  /** Dismisses the dialog and restores existing settings. */
  JButton cancelButton = new JButton();

  /** The data model for the table. */
  ColourDataModel colourDataModel = new ColourDataModel(this);

  /** The colour scale backup. */
  private ColourScale originalColourScale;

  /** The main map panel. */
  private MapPanel mapPanel;
}
