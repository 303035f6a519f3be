package talbetra;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JPanel;

import com.vividsolutions.jts.geom.Envelope;

/**
 * <p>Title: MapPanel</p>
 *
 * <p>Description: Shows the reprojected features through a {@link MapRenderer}; zooms, pans when
 * dragged and tells its listeners the area now shown.</p>
 *
 */

public class MapPanel extends JPanel {

  /** Tells that the map now shows another area. */
  public static class MapPanEvent extends EventObject {
    private final Envelope area;

    public MapPanEvent(MapPanel source, Envelope area) {
      super(source);
      this.area = area;
    }

    /** The area shown, in {@link Utils#mercatorWKT} metres. */
    public Envelope getArea() {
      return area;
    }
  }

  /** Receives the map's pans; override the events wanted. */
  public static class MapPanEventAdapter {
    public void mapPanned(MapPanEvent mapPanEvent) {
    }
  }

  private Vector listeners = new Vector();
  private ColourScale colourScale = Settings.colourScale;
  private MapRenderer renderer;

  /** The centre of the view, in metres, and the metres a pixel spans; 0 until first laid out. */
  private double centreX, centreY, pixelSize = 0;
  private int lastX, lastY;

  public MapPanel() {
    setBackground(Color.white);
    MouseAdapter dragger = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        lastX = e.getX();
        lastY = e.getY();
      }

      public void mouseDragged(MouseEvent e) {
        centreX -= (e.getX() - lastX) * pixelSize;
        centreY += (e.getY() - lastY) * pixelSize;
        mousePressed(e);
        repaint();
      }

      public void mouseReleased(MouseEvent e) {
        fireMapPanned();
      }
    };
    addMouseListener(dragger);
    addMouseMotionListener(dragger);
  }

  public void addMapPanListener(MapPanEventAdapter listener) {
    listeners.add(listener);
  }

  private void fireMapPanned() {
    MapPanEvent event = new MapPanEvent(this, getArea());
    for (int i = 0; i < listeners.size(); i++) {
      ((MapPanEventAdapter) listeners.elementAt(i)).mapPanned(event);
    }
  }

  /** The area shown, in metres. */
  public Envelope getArea() {
    double halfWidth = getWidth() * pixelSize / 2, halfHeight = getHeight() * pixelSize / 2;
    return new Envelope(centreX - halfWidth, centreX + halfWidth, centreY - halfHeight, centreY + halfHeight);
  }

  /** Draws the map in new colours. */
  public void setColourScale(ColourScale colourScale) {
    this.colourScale = colourScale;
    redraw();
    firePropertyChange("colourScale", null, colourScale);
  }

  /** Draws the map again with the attribute and outlines of the user's settings. */
  public void redraw() {
    renderer = new MapRenderer(TalbeTraApp.reprojectedSource, colourScale, TalbeTraApp.userSettings.dataField, TalbeTraApp.userSettings.outlinesEnabled);
    repaint();
  }

  /** Zooms about the centre: a factor below 1 zooms in. */
  public void zoom(double factor) {
    pixelSize *= factor;
    repaint();
    fireMapPanned();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (pixelSize == 0 && getWidth() > 0) {
      // Open on the data's extent.
      Envelope extent = Utils.getExtents(TalbeTraApp.reprojectedSource);
      centreX = (extent.getMinX() + extent.getMaxX()) / 2;
      centreY = (extent.getMinY() + extent.getMaxY()) / 2;
      pixelSize = Math.max(extent.getWidth() / getWidth(), extent.getHeight() / getHeight()) * 1.05;
      fireMapPanned();
    }
    if (renderer == null) {
      redraw();
    }
    try {
      renderer.render((Graphics2D) g, getArea(), pixelSize);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
