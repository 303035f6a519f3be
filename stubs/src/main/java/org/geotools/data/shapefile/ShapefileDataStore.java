/*
 * Stand-in for GeoTools' ShapefileDataStore: reads a shapefile's .shp shapes as JTS geometries, its
 * .dbf records as attribute values and its .prj text as the geometry's coordinate reference system.
 * Each getFeatures() reads the files afresh.
 */
package org.geotools.data.shapefile;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.geotools.data.FeatureSource;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureType;
import org.geotools.referencing.FactoryFinder;
import org.opengis.util.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

public class ShapefileDataStore {
	private final String base;
	private final FeatureType schema;
	private final GeometryFactory factory = new GeometryFactory();

	public ShapefileDataStore(URL url) throws IOException {
		try {
			String path = new File(url.toURI()).getPath();
			base = path.substring(0, path.length() - 4);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
		schema = readSchema();
	}

	public String[] getTypeNames() {
		return new String[] {schema.getTypeName()};
	}

	public FeatureType getSchema() {
		return schema;
	}

	public FeatureSource getFeatureSource(String typeName) throws IOException {
		if (!schema.getTypeName().equals(typeName)) throw new IOException("No type named " + typeName);
		return getFeatureSource();
	}

	public FeatureSource getFeatureSource() {
		return new FeatureSource() {
			public FeatureType getSchema() {
				return schema;
			}

			// Rereads the whole .shp and .dbf into memory on each call, where GeoTools streams
			// records through a reader.
			public FeatureCollection getFeatures() throws IOException {
				return new FeatureCollection(readFeatures());
			}
		};
	}

	private ByteBuffer read(String ext) throws IOException {
		return ByteBuffer.wrap(Files.readAllBytes(new File(base + ext).toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The geometry, then one attribute a dbf field: N and F as Integer, Long or Double, the rest as String. */
	private FeatureType readSchema() throws IOException {
		CoordinateReferenceSystem crs = null;
		File prj = new File(base + ".prj");
		if (prj.exists()) {
			try {
				crs = FactoryFinder.getCRSFactory(null).createFromWKT(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1).trim());
			} catch (FactoryException e) {
				throw new IOException("Unreadable " + prj, e);
			}
		}
		List<AttributeType> attributes = new ArrayList<AttributeType>();
		attributes.add(new AttributeType("the_geom", Geometry.class, crs));
		ByteBuffer dbf = read(".dbf");
		for (int pos = 32; dbf.get(pos) != 0x0D; pos += 32) {
			String name = new String(dbf.array(), pos, 11, StandardCharsets.ISO_8859_1);
			name = name.substring(0, (name + "\0").indexOf('\0'));
			char type = (char) dbf.get(pos + 11);
			int length = dbf.get(pos + 16) & 0xFF, decimals = dbf.get(pos + 17);
			Class valueClass = String.class;
			// D and L fields stay String here, where GeoTools gives them as Date and Boolean.
			if (type == 'N' || type == 'F') {
				valueClass = decimals > 0 ? Double.class : length < 10 ? Integer.class : length < 19 ? Long.class : Double.class;
			}
			attributes.add(new AttributeType(name, valueClass, null));
		}
		String name = new File(base).getName();
		return new FeatureType(name, attributes.toArray(new AttributeType[0]));
	}

	private List<Feature> readFeatures() throws IOException {
		ByteBuffer shp = read(".shp"), dbf = read(".dbf");
		int headerLength = dbf.getShort(8), recordLength = dbf.getShort(10);
		int[] widths = new int[schema.getAttributeCount()];
		for (int i = 1; i < widths.length; i++) widths[i] = dbf.get(32 * i + 16) & 0xFF;

		List<Feature> features = new ArrayList<Feature>();
		int end = shp.order(ByteOrder.BIG_ENDIAN).getInt(24) * 2;
		for (int record = 100, n = 0; record < end; n++) {
			int contentLength = shp.order(ByteOrder.BIG_ENDIAN).getInt(record + 4) * 2;
			shp.order(ByteOrder.LITTLE_ENDIAN).position(record + 8);
			Object[] values = new Object[widths.length];
			values[0] = readShape(shp);
			for (int i = 1, pos = headerLength + n * recordLength + 1; i < widths.length; pos += widths[i++]) {
				String text = new String(dbf.array(), pos, widths[i], StandardCharsets.ISO_8859_1).trim();
				Class type = schema.getAttributeType(i).getType();
				double number = type == String.class || text.isEmpty() ? 0 : Double.parseDouble(text);
				values[i] = type == Integer.class ? Integer.valueOf((int) number) : type == Long.class ? Long.valueOf((long) number)
					: type == Double.class ? Double.valueOf(number) : text;
			}
			features.add(new Feature(schema, values));
			record += 8 + contentLength;
		}
		return features;
	}

	/** One shape; the Z and M kinds are read for their x and y alone. */
	private Geometry readShape(ByteBuffer b) {
		// Z and M kinds map onto their base kind by the last digit and keep only x and y, where
		// GeoTools also reads Z.
		int kind = b.getInt() % 10;
		if (kind == 1) return factory.createPoint(new Coordinate(b.getDouble(), b.getDouble()));
		if (kind == 8) {
			b.position(b.position() + 32);
			return factory.createMultiPoint(readPoints(b, b.getInt()));
		}
		if (kind != 3 && kind != 5) return factory.createGeometryCollection(null);

		b.position(b.position() + 32);
		int numParts = b.getInt(), numPoints = b.getInt();
		int[] starts = new int[numParts + 1];
		for (int i = 0; i < numParts; i++) starts[i] = b.getInt();
		starts[numParts] = numPoints;
		Coordinate[] points = readPoints(b, numPoints);
		Coordinate[][] parts = new Coordinate[numParts][];
		for (int i = 0; i < numParts; i++) parts[i] = Arrays.copyOfRange(points, starts[i], starts[i + 1]);

		if (kind == 3) {
			com.vividsolutions.jts.geom.LineString[] lines = new com.vividsolutions.jts.geom.LineString[numParts];
			for (int i = 0; i < numParts; i++) lines[i] = factory.createLineString(parts[i]);
			return factory.createMultiLineString(lines);
		}
		return polygons(parts);
	}

	private static Coordinate[] readPoints(ByteBuffer b, int count) {
		Coordinate[] points = new Coordinate[count];
		for (int i = 0; i < count; i++) points[i] = new Coordinate(b.getDouble(), b.getDouble());
		return points;
	}

	/** Clockwise rings are shells, the others holes of the shell around them. */
	private Geometry polygons(Coordinate[][] rings) {
		List<LinearRing> shells = new ArrayList<LinearRing>();
		List<LinearRing> holes = new ArrayList<LinearRing>();
		for (Coordinate[] ring : rings) (CGAlgorithms.isCCW(ring) ? holes : shells).add(factory.createLinearRing(ring));

		List<List<LinearRing>> holesOf = new ArrayList<List<LinearRing>>();
		for (int i = 0; i < shells.size(); i++) holesOf.add(new ArrayList<LinearRing>());
		for (LinearRing hole : holes) {
			int i = 0;
			while (i < shells.size() && !CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shells.get(i).getCoordinates())) i++;
			if (i == shells.size()) {
				shells.add(hole);
				holesOf.add(new ArrayList<LinearRing>());
			} else {
				holesOf.get(i).add(hole);
			}
		}
		Polygon[] polygons = new Polygon[shells.size()];
		for (int i = 0; i < polygons.length; i++) {
			polygons[i] = factory.createPolygon(shells.get(i), holesOf.get(i).toArray(new LinearRing[0]));
		}
		return factory.createMultiPolygon(polygons);
	}
}
