/*
 * Checks Utils against real shapefiles, covering attribute names, the numeric subset, extents, a
 * polygon with a hole, a two-part shape, and line and point layers. It also checks reprojection
 * into Utils.mercatorWKT, which must leave the source store's coordinates unchanged. Last come the
 * GFV figure that grades a colour classing and its handling of a missing value. The helpers open
 * and features are reused by the window tests.
 */
package talbetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.FeatureSource;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureIterator;
import org.geotools.referencing.CRS;
import org.geotools.referencing.FactoryFinder;
import org.junit.Test;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

/** Utils over real shapefiles (made with ogr2ogr from the GeoJSON beside them). */
public class ShapefileTest {

	/**
	 * The path is relative to the working directory, so these tests must run from the module's
	 * folder.
	 */
	static ShapefileDataStore open(String name) throws Exception {
		return new ShapefileDataStore(new File("src/test/resources/shapes/" + name + ".shp").toURI().toURL());
	}

	static List<Feature> features(FeatureSource source) throws Exception {
		List<Feature> list = new ArrayList<Feature>();
		// The iterator is read to the end and the features are kept in the store's order, which
		// the index-based checks below depend on.
		FeatureIterator it = source.getFeatures().features();
		while (it.hasNext()) list.add(it.next());
		return list;
	}

	@Test
	public void attributesAndShapesAreRead() throws Exception {
		FeatureSource areas = open("areas").getFeatureSource("areas");
		assertArrayEquals(new String[] {"the_geom", "name", "population", "density"}, Utils.getAttributeList(areas));
		// Only population and density count as numeric; the geometry and the text name are left
		// out.
		assertArrayEquals(new String[] {"population", "density"}, Utils.getNumericAttributeList(areas));
		// JTS Envelope takes the x bounds and then the y bounds, so the areas span 30000 units
		// each way.
		assertEquals(new Envelope(450000, 480000, 290000, 320000), Utils.getExtents(areas));

		List<Feature> list = features(areas);
		assertEquals(8, list.size());
		Feature centre = list.get(4);
		assertEquals("cell11", centre.getAttribute("name"));
		assertEquals(Integer.valueOf(5000), centre.getAttribute("population"));
		assertEquals(Double.valueOf(0.5), centre.getAttribute("density"));
		Polygon withHole = (Polygon) centre.getDefaultGeometry().getGeometryN(0);
		assertEquals(1, withHole.getNumInteriorRing());
		// The outer ring encloses 100,000,000 square units and the hole 16,000,000, so the
		// polygon's area with the hole removed is 84,000,000.
		assertEquals(100000000 - 16000000, withHole.getArea(), 1e-6);
		Geometry twoParts = list.get(7).getDefaultGeometry();
		assertEquals(2, twoParts.getNumGeometries());
		// Each of the two parts is 10000 by 9000.
		assertEquals(2 * 10000 * 9000, twoParts.getArea(), 1e-6);

		List<Feature> roads = features(open("roads").getFeatureSource());
		assertEquals(2, roads.get(1).getDefaultGeometry().getNumGeometries());
		assertEquals(new Envelope(-1.5, -0.9, 52.2, 52.6), Utils.getExtents(open("roads").getFeatureSource()));
		List<Feature> sites = features(open("sites").getFeatureSource());
		assertEquals("south", sites.get(1).getAttribute("label"));
		assertEquals(-1.5, sites.get(1).getDefaultGeometry().getCoordinate().x, 0);
	}

	@Test
	public void reprojectionMovesCopiesAndLeavesTheShapefileAlone() throws Exception {
		ShapefileDataStore store = open("sites");
		FeatureSource reprojected = Utils.reprojectData(store, CRS.transform(store.getSchema().getDefaultGeometry().getCoordinateSystem(),
			FactoryFinder.getCRSFactory(null).createFromWKT(Utils.mercatorWKT), true)).getFeatureSource("sites");
		// 1.5 degrees west on the WGS84 equator, in metres.
		assertEquals(-1.5 * Math.PI / 180 * 6378137, Utils.getExtents(reprojected).getMinX(), 1e-6);
		// The original store still reports degrees, so reprojection produced a separate copy and
		// left the shapefile's own features alone.
		assertEquals(-1.5, Utils.getExtents(store.getFeatureSource()).getMinX(), 0);

		// Reprojecting just the box must give the same envelope as the reprojected features. In
		// Mercator, meridians and parallels map to straight axis-parallel lines, so a lat/lon box
		// maps to a box.
		Envelope extent = Utils.reprojectExtents(new Envelope(-1.5, -1.25, 52.25, 52.75), store.getSchema().getDefaultGeometry().getCoordinateSystem());
		assertEquals(Utils.getExtents(reprojected), extent);
	}

	@Test
	public void gfvClassesValuesAsTheDiscreteColourScaleColoursThem() throws Exception {
		// 5 lies on an inner limit and goes to the class below it: {1, 5} and {6}.
		assertEquals(6.0 / 14, Statistics.gfv(new double[] {1, 5, 6}, new double[] {0, 5, 10}), 1e-12);
		// 5 is the only inner limit, so everything above it, 10 included, forms one class: {1, 2,
		// 3} and {10, 11, 12}. Squared deviations from the mean 6.5 sum to 125.5, and those from
		// the class means 2 and 11 sum to 4.
		assertEquals((125.5 - 4) / 125.5, Statistics.gfv(new double[] {1, 2, 3, 10, 11, 12}, new double[] {0, 5, 10}), 1e-12);

		// Grouped by the colour of a discrete scale, the same figure.
		ColourScale scale = new ColourScale();
		scale.isDiscrete = true;
		FeatureSource areas = open("areas").getFeatureSource();
		List<Feature> list = features(areas);
		double[] values = new double[list.size()];
		double mean = 0, sdam = 0, sdcm = 0;
		// Densities are narrowed to float, as the scale is looked up with floats, so the expected
		// figure uses the same values the scale sees.
		for (int i = 0; i < values.length; i++) mean += (values[i] = ((Double) list.get(i).getAttribute("density")).floatValue()) / values.length;
		for (int i = 0; i < values.length; i++) {
			double sum = 0;
			int n = 0;
			for (int j = 0; j < values.length; j++) {
				// Two values share a class when the discrete scale gives them the same colour; sum
				// and n then hold that class's total and size.
				if (scale.getColour((float) values[j]).equals(scale.getColour((float) values[i]))) {
					sum += values[j];
					n++;
				}
			}
			sdam += (values[i] - mean) * (values[i] - mean);
			sdcm += (values[i] - sum / n) * (values[i] - sum / n);
		}
		// The expected GFV is the share of the total spread that the classing removes: (SDAM -
		// SDCM) / SDAM.
		assertEquals((sdam - sdcm) / sdam, Utils.gfvFromDataSource(areas, "density", scale), 1e-9);
		// A positive sdcm shows some class holds unequal values, so the match isn't the trivial
		// GFV of 1.
		assertTrue(sdcm > 0);

		// A feature with no value counts as 0, the density of cell00.
		MemoryDataStore store = new MemoryDataStore();
		store.createSchema(areas.getSchema());
		for (Feature feature : list) {
			Object[] attributes = feature.getAttributes(null);
			// Index 3 is density, the fourth attribute in the order checked in the first test.
			if (feature.getAttribute("name").equals("cell00")) attributes[3] = null;
			store.addFeature(new Feature(areas.getSchema(), attributes));
		}
		// The figure is the same as with cell00's value present, so the missing value is read as
		// that same density of 0.
		assertEquals((sdam - sdcm) / sdam, Utils.gfvFromDataSource(store.getFeatureSource("areas"), "density", scale), 1e-9);
	}
}
