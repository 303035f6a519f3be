package talbetra;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.IOException;

import org.geotools.data.FeatureSource;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureIterator;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Draws the features of a source, each filled with the colour that the colour scale gives its data
 * field's value and outlined in black when outlines are on.
 */
public class MapRenderer {
	private FeatureSource source;
	private ColourScale colourScale;
	private String dataField;
	private boolean outlinesEnabled;

	public MapRenderer(FeatureSource source, ColourScale colourScale, String dataField, boolean outlinesEnabled) {
		this.source = source;
		this.colourScale = colourScale;
		this.dataField = dataField;
		this.outlinesEnabled = outlinesEnabled;
	}

	/**
	 * Draws the features that lie in an area.
	 * @param g Where to draw; pixel (0,0) is the area's top left corner.
	 * @param area The area, in the source's units.
	 * @param pixelSize The width and height of a pixel, in the source's units.
	 * @throws IOException If the features could not be read.
	 */
	public void render(Graphics2D g, Envelope area, double pixelSize) throws IOException {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		AffineTransform toPixels = new AffineTransform(1 / pixelSize, 0, 0, -1 / pixelSize, -area.getMinX() / pixelSize, area.getMaxY() / pixelSize);

		FeatureIterator it = source.getFeatures().features();
		while (it.hasNext()) {
			Feature feature = it.next();
			Geometry geometry = feature.getDefaultGeometry();
			if (!geometry.getEnvelopeInternal().intersects(area)) continue;
			// Non-numeric values are coloured as 0, as Utils.gfvFromDataSource counts them.
			Object value = feature.getAttribute(dataField);
			draw(g, geometry, toPixels, colourScale.getColour(value instanceof Number ? ((Number) value).floatValue() : 0));
		}
	}

	private void draw(Graphics2D g, Geometry geometry, AffineTransform toPixels, Color colour) {
		if (geometry instanceof GeometryCollection) {
			for (int i = 0; i < geometry.getNumGeometries(); i++) draw(g, geometry.getGeometryN(i), toPixels, colour);
			return;
		}
		Shape shape;
		if (geometry instanceof Point) {
			Point2D p = toPixels.transform(new Point2D.Double(((Point) geometry).getX(), ((Point) geometry).getY()), null);
			shape = new Ellipse2D.Double(p.getX() - 3, p.getY() - 3, 6, 6);
		} else {
			Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
			if (geometry instanceof Polygon) {
				Polygon polygon = (Polygon) geometry;
				addLine(path, polygon.getExteriorRing().getCoordinates());
				for (int i = 0; i < polygon.getNumInteriorRing(); i++) addLine(path, polygon.getInteriorRingN(i).getCoordinates());
			} else {
				addLine(path, geometry.getCoordinates());
			}
			shape = path.createTransformedShape(toPixels);
		}
		g.setColor(colour);
		if (geometry.getDimension() == 1) {
			g.draw(shape);
			return;
		}
		g.fill(shape);
		if (outlinesEnabled) {
			g.setColor(Color.black);
			g.draw(shape);
		}
	}

	private static void addLine(Path2D path, Coordinate[] coords) {
		if (coords.length == 0) return;
		path.moveTo(coords[0].x, coords[0].y);
		for (int i = 1; i < coords.length; i++) path.lineTo(coords[i].x, coords[i].y);
	}
}
