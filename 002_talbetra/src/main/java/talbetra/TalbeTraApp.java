package talbetra;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.referencing.CRS;
import org.geotools.referencing.FactoryFinder;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.util.FactoryException;

/**
 * The map maker's main class and the state that its parts share. Given the path of a settings file
 * it makes the map with no window; with no argument it asks for a shapefile and shows the main
 * window.
 */
public class TalbeTraApp {
	public static Settings userSettings = new Settings();
	public static File settingsFile;
	public static URL shapefileURL;
	public static ShapefileDataStore shapefileDataStore;
	/** The shapefile's features, in its own coordinate reference system. */
	public static FeatureSource source;
	/** The features reprojected into {@link Utils#mercatorWKT}. */
	public static FeatureSource reprojectedSource;
	public static MapRenderer renderer;
	public static TileCreator tileCreator = new TileCreator();
	public static int tileCount;
	/** Where the page and its tiles are written: the shapefile's directory. */
	public static String createDir;
	public static String mainHTMLName;
	/** The files that the page uses, copied beside it. */
	public static String[] htmlFiles = {"templatefiles/tiles.js"};

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			Utils.loadAndCreate(args[0]);
			return;
		}
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setDialogTitle("Open Shapefile");
		chooser.setFileFilter(new FileNameExtensionFilter("Shapefiles", "shp"));
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			System.exit(0);
		}
		loadShapefile(chooser.getSelectedFile());
		new MainFrame().setVisible(true);
	}

	/**
	 * Loads a shapefile as {@link Utils#loadAndCreate} does and reprojects it into
	 * {@link Utils#mercatorWKT}. Where its datum can't be shifted to WGS84, the Bursa-Wolf dialog asks
	 * for the shift, which becomes the datum's TOWGS84.
	 */
	static void loadShapefile(File shapefile) throws Exception {
		userSettings.shapefile = shapefile;
		shapefileURL = shapefile.toURI().toURL();
		shapefileDataStore = new ShapefileDataStore(shapefileURL);
		String typeName = shapefileDataStore.getTypeNames()[0];
		source = shapefileDataStore.getFeatureSource(typeName);
		mainHTMLName = Utils.changeFileExt(shapefile.getName(), ".html");
		createDir = shapefile.getAbsoluteFile().getParent();

		CRSFactory factory = FactoryFinder.getCRSFactory(null);
		CoordinateReferenceSystem origCRS = source.getSchema().getDefaultGeometry().getCoordinateSystem();
		CoordinateReferenceSystem crsTile = factory.createFromWKT(Utils.mercatorWKT);
		try {
			CRS.transform(origCRS, crsTile, false);
		} catch (FactoryException e) {
			BursaWolfDlg dlg = new BursaWolfDlg();
			dlg.setVisible(true);
			String wkt = new String(Files.readAllBytes(new File(Utils.changeFileExt(shapefile.getPath(), ".prj")).toPath()), StandardCharsets.ISO_8859_1);
			// TOWGS84 follows the SPHEROID, which may hold an AUTHORITY, inside the DATUM.
			wkt = wkt.replaceFirst("(SPHEROID\\[[^\\[\\]]*(\\[[^\\[\\]]*\\])?[^\\[\\]]*\\])", "$1," + Matcher.quoteReplacement(dlg.getTOWGS84()));
			origCRS = factory.createFromWKT(wkt);
		}
		reprojectedSource = Utils.reprojectData(shapefileDataStore, CRS.transform(origCRS, crsTile, true)).getFeatureSource(typeName);
	}
}
