/*
 * Runs the map maker without a window on a copied example and checks what it writes. The checks
 * cover the page with its placeholders filled in, the copied script, and the blank tile plus one
 * PNG per counted tile. They also compare pixel colours at zoom 10 with an independent spherical
 * web-map projection of each area. Each test calls copyExample first, so all reading and writing
 * stays inside the temporary folder it returns. The assertions also read static state that the run
 * leaves in TalbeTraApp, such as tileCount and reprojectedSource.
 */
package talbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.geotools.feature.Feature;
import org.geotools.feature.FeatureIterator;
import org.geotools.referencing.CRS;
import org.geotools.referencing.FactoryFinder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.junit.Test;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

/** The run without a window: settings file, shapefile, page and tiles. */
public class MapFromSettingsTest {

	/** Copies the example shapefile into a new folder, with the example settings pointing at it. */
	static File copyExample(String maxZoomLevel, boolean limitArea) throws Exception {
		Path dir = Files.createTempDirectory("map");
		for (String ext : new String[] {".shp", ".shx", ".dbf", ".prj"}) {
			Files.copy(new File("example/areas" + ext).toPath(), dir.resolve("areas" + ext));
		}
		// The settings are edited by plain string replacement, so each target must appear word for
		// word in example/settings.xml. A target that isn't found leaves the example's own value
		// in place without any error.
		String settings = new String(Files.readAllBytes(new File("example/settings.xml").toPath()), StandardCharsets.ISO_8859_1)
			.replace("002_talbetra/example/areas.shp", dir.resolve("areas.shp").toString())
			.replace("<maxZoomLevel>10", "<maxZoomLevel>" + maxZoomLevel)
			.replace("<limitArea>false", "<limitArea>" + limitArea);
		Files.write(dir.resolve("settings.xml"), settings.getBytes(StandardCharsets.ISO_8859_1));
		return dir.toFile();
	}

	@Test
	public void settingsFileMakesPageAndColouredTiles() throws Exception {
		File dir = copyExample("10", false);
		TalbeTraApp.main(new String[] {new File(dir, "settings.xml").getPath()});

		String page = new String(Files.readAllBytes(new File(dir, "areas.html").toPath()), StandardCharsets.ISO_8859_1);
		assertFalse(page.contains("<%"));
		assertTrue(page.contains("<title>Example areas</title>"));
		assertTrue(page.contains("v=2&amp;key=your-api-key"));
		assertTrue(page.contains("showMap(\"map\", \"areas-tiles\""));
		assertTrue(new File(dir, "tiles.js").exists());

		File tiles = new File(dir, "areas-tiles");
		String[] names = tiles.list();
		assertTrue(Arrays.asList(names).contains("blank-tile.png"));
		// The tile folder holds one file per counted tile plus blank-tile.png, so it lists
		// tileCount + 1 names; with the example data up to zoom 10 the count is 14.
		assertEquals(TalbeTraApp.tileCount + 1, names.length);
		assertEquals(14, TalbeTraApp.tileCount);

		// At zoom 10, the centre of each area has the colour of its density where the web map puts
		// it, and the north edge of cell02 lies on the web map's row for its latitude.
		FeatureIterator it = TalbeTraApp.reprojectedSource.getFeatures().features();
		while (it.hasNext()) {
			Feature feature = it.next();
			Geometry area = feature.getDefaultGeometry().getGeometryN(0);
			int colour = Settings.colourScale.getColour(((Number) feature.getAttribute("density")).floatValue()).getRGB();
			// An interior point, unlike a centroid, always lies inside the geometry, so the
			// sampled pixel falls within the area even where it has a hole.
			double[] centre = webMapPixel(area.getInteriorPoint().getCoordinate());
			assertEquals(colour, pixel(tiles, centre[0], centre[1]));
			if (feature.getAttribute("name").equals("cell02")) {
				Coordinate[] ring = area.getCoordinates();
				// Sorting by falling y puts the two northernmost vertices first, and their
				// midpoint is taken as a point on the north edge.
				Arrays.sort(ring, (a, b) -> Double.compare(b.y, a.y));
				double[] edge = webMapPixel(new Coordinate((ring[0].x + ring[1].x) / 2, (ring[0].y + ring[1].y) / 2));
				// The top byte of an ARGB value is alpha. The pixel two rows above the edge must
				// be fully transparent and the pixel two rows below it must have the area's
				// colour, which fixes the edge to within a few pixels.
				assertEquals(0, pixel(tiles, edge[0], edge[1] - 2) >>> 24);
				assertEquals(colour, pixel(tiles, edge[0], edge[1] + 2));
			}
		}
	}

	/** Where the web map puts a point of Utils.mercatorWKT at zoom 10, in pixels from the grid's top left. */
	private static double[] webMapPixel(Coordinate point) throws Exception {
		double[] lonLat = {point.x, point.y};
		// The point goes back to WGS84 longitude and latitude in degrees and is projected again
		// with the sphere's formula, so the check doesn't reuse TileCreator's conversion.
		CRS.transform(FactoryFinder.getCRSFactory(null).createFromWKT(Utils.mercatorWKT), DefaultGeographicCRS.WGS84, true).transform(lonLat, 0, lonLat, 0, 1);
		// At zoom 10 the grid is 256 * 1024 = 262144 pixels across for 2π radians, about 41722
		// pixels per radian. Longitude 0 gives x = π * scale = 131072, the middle of the grid, and
		// y is measured down from the top, where the Mercator value is π.
		double scale = 256 * 1024 / (2 * Math.PI);
		return new double[] {(Math.toRadians(lonLat[0]) + Math.PI) * scale, (Math.PI - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lonLat[1]) / 2))) * scale};
	}

	private static int pixel(File tiles, double x, double y) throws Exception {
		// Integer division by 256 picks the tile and the remainder picks the pixel within it; for
		// example x = 131100 lands in tile 512 at column 28.
		BufferedImage tile = ImageIO.read(new File(tiles, "10_" + (int) (x / 256) + "_" + (int) (y / 256) + ".png"));
		return tile.getRGB((int) x % 256, (int) y % 256);
	}

	@Test
	public void limitAreaMakesTilesOverTheDataInWebMercator() throws Exception {
		File dir = copyExample("3", true);
		Utils.loadAndCreate(new File(dir, "settings.xml").getPath());
		String page = new String(Files.readAllBytes(new File(dir, "areas.html").toPath()), StandardCharsets.ISO_8859_1);
		// With limitArea on, the page carries the data's lower bounds in degrees, and only tiles
		// over the data are written: a single tile at each zoom from 0 to 3.
		assertTrue(page.contains("minLat: 52.50"));
		assertTrue(page.contains("minLon: -1.26"));
		String[] names = new File(dir, "areas-tiles").list();
		// File.list gives no defined order, so the names are sorted before they are compared.
		Arrays.sort(names);
		assertEquals(Arrays.asList("0_0_0.png", "1_0_0.png", "2_1_1.png", "3_3_2.png", "blank-tile.png"), Arrays.asList(names));
	}
}
