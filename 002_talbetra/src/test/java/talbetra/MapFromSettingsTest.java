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
import org.junit.Test;

import com.vividsolutions.jts.geom.Point;

/** The run without a window: settings file, shapefile, page and tiles. */
public class MapFromSettingsTest {

	/** Copies the example shapefile into a new folder, with the example settings pointing at it. */
	static File copyExample(String maxZoomLevel, boolean limitArea) throws Exception {
		Path dir = Files.createTempDirectory("map");
		for (String ext : new String[] {".shp", ".shx", ".dbf", ".prj"}) {
			Files.copy(new File("example/areas" + ext).toPath(), dir.resolve("areas" + ext));
		}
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
		assertEquals(TalbeTraApp.tileCount + 1, names.length);
		assertEquals(18, TalbeTraApp.tileCount);

		// The centre of each area, at zoom 10, has the colour of its density.
		double span = TileCreator.worldSize / 1024, half = TileCreator.worldSize / 2;
		FeatureIterator it = TalbeTraApp.reprojectedSource.getFeatures().features();
		while (it.hasNext()) {
			Feature feature = it.next();
			Point centre = feature.getDefaultGeometry().getGeometryN(0).getInteriorPoint();
			int x = (int) Math.floor((centre.getX() + half) / span), y = (int) Math.floor((half - centre.getY()) / span);
			BufferedImage tile = ImageIO.read(new File(tiles, "10_" + x + "_" + y + ".png"));
			int px = (int) ((centre.getX() + half - x * span) / span * 256), py = (int) ((half - centre.getY() - y * span) / span * 256);
			float density = ((Number) feature.getAttribute("density")).floatValue();
			assertEquals(Settings.colourScale.getColour(density).getRGB(), tile.getRGB(px, py));
		}
	}

	@Test
	public void limitAreaMakesTilesOverTheDataInWebMercator() throws Exception {
		File dir = copyExample("3", true);
		Utils.loadAndCreate(new File(dir, "settings.xml").getPath());
		String page = new String(Files.readAllBytes(new File(dir, "areas.html").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(page.contains("minLat: 52.50"));
		assertTrue(page.contains("minLon: -1.26"));
		String[] names = new File(dir, "areas-tiles").list();
		Arrays.sort(names);
		assertEquals(Arrays.asList("0_0_0.png", "1_0_0.png", "2_1_1.png", "3_3_2.png", "blank-tile.png"), Arrays.asList(names));
	}
}
