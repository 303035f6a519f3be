package talbetra;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.geotools.data.FeatureSource;
import org.geotools.data.memory.MemoryDataStore;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.factory.Hints;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.FeatureType;
import org.geotools.referencing.CRS;
import org.geotools.referencing.FactoryFinder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.util.FactoryException;
import org.opengis.referencing.crs.CRSFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.CoordinateOperationFactory;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.MathTransform2D;
import org.opengis.referencing.operation.TransformException;

/**
 * Various utility functions.
 * 
 */
public class Utils {
	public static final String apiKeyTag = "<%APIKEY>";
	public static final String apiVersionTag = "<%APIVERSION>";
	public static final String mapTitleTag = "<%MAPTITLE>";
	public static final String minLatTag = "<%MINLAT>";
	public static final String minLonTag = "<%MINLON>";
	public static final String maxLatTag = "<%MAXLAT>";
	public static final String maxLonTag = "<%MAXLON>";
	public static final String maxZoomTag = "<%MAXZOOM>";
	public static final String maxZoomP1Tag = "<%MAXZOOMP1>";
	public static final String initialZoomTag = "<%INITIALZOOM>";
	public static final String centreLatTag = "<%CENTRELAT>";
	public static final String centreLonTag = "<%CENTRELON>";
	public static final String tileDirTag = "<%TILEDIR>";
	public static final String colourScaleTag = "<%COLOURSCALE>";
	
	public static final String OSGBProjection = "PROJCS[\"OSGB 1936 / British National Grid\",GEOGCS[\"OSGB 1936\",DATUM[\"OSGB 1936\",SPHEROID[\"Airy 1830\", 6377563.396, 299.3249646,AUTHORITY[\"EPSG\",\"7001\"]],TOWGS84[446.448, -125.157, 542.06, 0.15, 0.247, 0.842,-4.2261596151967575],AUTHORITY[\"EPSG\",\"6277\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Geodetic latitude\", NORTH],AXIS[\"Geodetic longitude\", EAST],AUTHORITY[\"EPSG\",\"4277\"]],PROJECTION[\"Transverse Mercator\", AUTHORITY[\"EPSG\",\"9807\"]],PARAMETER[\"central_meridian\", -2.0],PARAMETER[\"latitude_of_origin\", 49.0],PARAMETER[\"scale_factor\", 0.9996012717],PARAMETER[\"false_easting\", 400000.0],PARAMETER[\"false_northing\", -100000.0],UNIT[\"m\", 1.0],AXIS[\"Easting\", EAST],AXIS[\"Northing\", NORTH],AUTHORITY[\"EPSG\",\"27700\"]]";
	public static final String mercatorWKT = "PROJCS[\"WGS 84 / Mercator\",GEOGCS[\"WGS 84\",DATUM[\"World Geodetic System 1984\",SPHEROID[\"WGS 84\", 6378137.0, 298.257223563, AUTHORITY[\"EPSG\",\"7030\"]],AUTHORITY[\"EPSG\",\"6326\"]],PRIMEM[\"Greenwich\", 0.0, AUTHORITY[\"EPSG\",\"8901\"]],UNIT[\"degree\", 0.017453292519943295],AXIS[\"Geodetic latitude\", NORTH],AXIS[\"Geodetic longitude\", EAST],AUTHORITY[\"EPSG\",\"4326\"]],PROJECTION[\"Mercator_1SP\", AUTHORITY[\"EPSG\",\"9804\"]],UNIT[\"m\", 1.0],AXIS[\"Easting\", EAST],AXIS[\"Northing\", NORTH]]";
	
	/**
	 * Gets a list of the attribute type names in a feature collection / source.
	 * @param source The source containing the attribute types.
	 * @return An array containing the names of the attribute types.
	 */
	public static String [] getAttributeList(FeatureSource source){
		Vector attributes = new Vector();
		String [] result;
		
		FeatureType schema = source.getSchema();
		
		for (int i=0;i<schema.getAttributeCount();i++){
			attributes.addElement(schema.getAttributeType(i).getName());
		}
		
		result = new String[attributes.size()];
		
		for (int i=0;i<attributes.size();i++) result[i] = (String) attributes.elementAt(i);
		
		return result;
	}
	
	/**
	 * Gets a list of the numeric attribute type name in a feature collection / source.
	 * @param source The source containing the attribute types.
	 * @return An array containing the names of the attribute types.
	 */
	public static String [] getNumericAttributeList(FeatureSource source){
		Vector attributes = new Vector();
		String [] result;
		
		FeatureType schema = source.getSchema();
		
		for (int i=0;i<schema.getAttributeCount();i++){
			AttributeType attribute = schema.getAttributeType(i);
			String name = attribute.getName();
			Class attributeClass = attribute.getType();
			
			// Any attribute whose type is Number or a subclass, such as Integer or Double, is
			// counted as numeric.
			if (Number.class.isAssignableFrom(attributeClass)){				
				attributes.addElement(name);
			}
		}
		
		result = new String[attributes.size()];
		
		for (int i=0;i<attributes.size();i++) result[i] = (String) attributes.elementAt(i);
		
		return result;
	}
	
	/** 
	 * Gets the extents of all the geometries in a feature collection / source.
	 * @param source The source containing the geometries.
	 * @return An Envelope containing the extents.
	 */	
	public static Envelope getExtents(FeatureSource source){
		Envelope extent = new Envelope();
		
		try{
			FeatureIterator it = source.getFeatures().features();
			
			Feature feature;
			
			while (it.hasNext()){
				feature = it.next(); 
				Geometry gm = feature.getDefaultGeometry();
				extent.expandToInclude(gm.getEnvelopeInternal());
			}		
		} catch (IOException e){
			e.printStackTrace();
		}
		
		return extent;
	}
	
	/**
	 * Reprojects the data within a shapefile.
	 * @param shapefile The original shapefile.
	 * @param mt The transformation to apply to the points within the shapefile.
	 * @return An in-memory data store with the transformed data.
	 * @throws IOException If the shapefile could not be read.
	 * @throws TransformException If the points could not be transformed.
	 */
	public static MemoryDataStore reprojectData(ShapefileDataStore shapefile, MathTransform mt) throws IOException, TransformException {
		MemoryDataStore reproj = new MemoryDataStore();	
		
		try {
			// Create schema for reprojected shapefile
			reproj.createSchema(shapefile.getSchema());
			
			// Create a feature iterator for the feature source.
			FeatureSource ms = shapefile.getFeatureSource();
			FeatureIterator fi = ms.getFeatures().features();
			
			// Loop through all the features in the shapefile
			while(fi.hasNext()){
				Feature feature = null;
				try {
					// A feature that fails to load is reported in a dialog and skipped, and the
					// loop moves on to the next one.
					feature = fi.next();
				} catch (Exception e){
					showErrorDialogBox(null,"Serious Error Loading Feature","A serious error has occured loading a feature from the shapefile. This is possibly due to a problem with the geometry in the file. The feature will be skipped and processing of the rest of the file will continue.",null);
					continue;
				}
				Geometry gm = feature.getDefaultGeometry();

				// A geometry with no points is skipped, and the feature's attributes are listed in
				// the dialog. Attribute i is named from schema index i, matching the order
				// returned by getAttributes.
				if (gm.getNumPoints() <= 0){
					Object[] attributes = feature.getAttributes(null);
					String attribList = "";
					for (int i=0;i<attributes.length;i++){
						String name = ms.getSchema().getAttributeType(i).getName();
						attribList = attribList +  name + " : " + attributes[i].toString() + "\n";
					}
					showErrorDialogBox(null,"Skipping feature with no geometry","A feature with no data points in the geometry has been detected. This feature will be skipped.\n\nAttribute data for this feature:\n" + attribList,null);
					continue;
				}
				
				// Coordinates are interleaved as x,y pairs, so coordinate i goes to points[2i] and
				// points[2i+1]. For example, 3 coordinates fill 6 doubles.
				Coordinate [] coords = gm.getCoordinates();
				
				double [] points = new double[coords.length*2];
				for (int i=0;i<coords.length;i++){
					points[i<<1] = coords[i].x;
					points[(i<<1) + 1] = coords[i].y;
				}

				// Transform coordinates in the one go.
				mt.transform(points,0,points,0,coords.length);
				
				// Now update coordinates within feature's geometry
				for (int i=0;i<coords.length;i++){
					coords[i].x = points[i<<1];
					coords[i].y = points[(i<<1) + 1]; 
				}
				
				// Tell geometry to recalulate internal information now coordinates have been move
				gm.geometryChanged();
				
				reproj.addFeature(feature);
			}
		} catch (IOException e){
			// An I/O or transform failure goes to the caller, so that no map is made from the
			// features added before it.
			e.printStackTrace();
			throw e;
		} catch (TransformException e2){
			e2.printStackTrace();
			throw e2;
		}		
		
		return reproj;
	}

	/**
	 * Transforms a set of map extent coordinates from one coordinate reference system to another.
	 * @param originalExtent The original extent.
	 * @param origCRS The original coordinate reference system.
	 * @return An Envelope with the transformed extent.
	 */
	public static Envelope reprojectExtents(Envelope originalExtent, CoordinateReferenceSystem origCRS){
		Envelope projectedExtent = null;
		
		// Only two opposite corners, (minX,minY) and (maxX,maxY), are transformed. If the factory
		// or the transform fails, null is returned.
		double [] extents = new double[4];
		
		extents[0] = originalExtent.getMinX();
		extents[1] = originalExtent.getMinY();
		extents[2] = originalExtent.getMaxX();
		extents[3] = originalExtent.getMaxY();
		
		// Perform the transform
		try {
			CRSFactory factory = FactoryFinder.getCRSFactory(null);
			CoordinateOperationFactory cof = FactoryFinder.getCoordinateOperationFactory(null);
			MathTransform mt = (MathTransform2D) cof.createOperation(origCRS, factory.createFromWKT(mercatorWKT)).getMathTransform();
			mt.transform(extents,0,extents,0,2);
			// Envelope takes x1, x2, y1, y2, so indices 0 and 2 are the x values and 1 and 3 the y
			// values.
			projectedExtent = new Envelope(extents[0],extents[2],extents[1],extents[3]);
		} catch (FactoryException f){
			f.printStackTrace();
		} catch (TransformException e){
			e.printStackTrace();
		}
		
		return projectedExtent;
	}
	
	/**
	 * Changes the extension on a file name.
	 * @param filename The original file name.
	 * @param newExt The new extension (e.g. ".xml").
	 * @return A string with the new file name.
	 */
	public static String changeFileExt(String filename, String newExt){
		String strippedFilename;
		
		// The last dot marks the extension. For example, "map.shp" with ".html" gives "map.html",
		// "map" gives "map.html", and "a.b.shp" with "" gives "a.b".
		int idx = filename.lastIndexOf(".");
		
		if (idx >= 0){
			strippedFilename = filename.substring(0,idx);
		} else {
			strippedFilename = filename;
		}
		
		strippedFilename += newExt;
		
		return strippedFilename;
	}
	
	/**
	 * Extracts a filename from an Path. e.g. "c:\dir\file.txt" would become "file.txt". Doesn't work on *nix paths at the moment.
	 * @param path The path as a string.
	 * @return A string containing the filename only.
	 */
	public static String extractFilename(String path){
		// Only backslash separators are recognised, and a path without one is returned whole.
		int idx = path.lastIndexOf('\\');
		
		if (idx >= 0)
			return path.substring(idx + 1);
		else
			return path;
	}
	
	/**
	 * Create main HTML file for tiles.
	 * @param templateLocation The path and filename of the template file.
	 * @param filename The filename of the new file.
	 * @param dirName The directory of where to create the new file.
	 * @param extent The bounds of the map.
	 * @param apiKey The GMaps API key.
	 * @param apiVersion The version of the GMaps API.
	 * @param title The HTML title of the map.
	 * @param maxZoomLevel The maximum zoom level of the map.
	 * @param tileDirName The name of the directory for the map tiles.
	 * @param javascriptArray The javascript array that is used for the colour scale in the HTML page.
	 * @throws Exception Thrown if it was not possible to create the HTML page.
	 */
	public static void generateHTML(String templateLocation, String filename, String dirName, Envelope extent, String apiKey, String apiVersion, String title, int maxZoomLevel, String tileDirName, String javascriptArray) throws Exception {		
		// The centre is the midpoint of the extent in its own units. With the WGS84 envelope from
		// reprojectMapBounds, Y is latitude and X is longitude.
		double centreLat = (extent.getMinY() + extent.getMaxY()) / 2;
		double centreLon = (extent.getMinX() + extent.getMaxX()) / 2;
		// The initial zoom is half the maximum, rounded down. For example, a maximum of 17 gives
		// 8.
		int initialZoom = (maxZoomLevel >> 1);
		// The template is a class-path resource resolved relative to TalbeTraApp's class, not a
		// file-system path.
		URL templateURL = TalbeTraApp.class.getResource(templateLocation);
		BufferedReader in = new BufferedReader(new InputStreamReader(templateURL.openStream()));
		BufferedWriter out = new BufferedWriter(new FileWriter(dirName + "/" + filename));
		String line;
		
		while ((line = in.readLine()) != null) {
			// Lines with no "<%" are copied unchanged. The tags hold no regex metacharacters, so
			// they match literally. Because each tag ends in ">", <%MAXZOOM> never matches inside
			// <%MAXZOOMP1>, so the order of replacement does not matter.
			if (line.indexOf("<%") >= 0){
				// Replacement values are inserted literally, so '$' and '\' in them are kept as typed.
				line = line.replaceAll(apiKeyTag,Matcher.quoteReplacement(apiKey));
				line = line.replaceAll(apiVersionTag,Matcher.quoteReplacement(apiVersion));
				line = line.replaceAll(mapTitleTag,Matcher.quoteReplacement(title));
				// Numbers from Double.toString and Integer.toString contain no '$' or '\', so they
				// are not quoted.
				line = line.replaceAll(minLatTag,Double.toString(extent.getMinY()));
				line = line.replaceAll(minLonTag,Double.toString(extent.getMinX()));
				line = line.replaceAll(maxLatTag,Double.toString(extent.getMaxY()));
				line = line.replaceAll(maxLonTag,Double.toString(extent.getMaxX()));
				line = line.replaceAll(maxZoomTag,Integer.toString(maxZoomLevel));
				line = line.replaceAll(maxZoomP1Tag,Integer.toString(maxZoomLevel+1));
				line = line.replaceAll(initialZoomTag,Integer.toString(initialZoom));
				line = line.replaceAll(centreLatTag,Double.toString(centreLat));
				line = line.replaceAll(centreLonTag,Double.toString(centreLon));
				line = line.replaceAll(tileDirTag,Matcher.quoteReplacement(tileDirName));
				line = line.replaceAll(colourScaleTag,Matcher.quoteReplacement(javascriptArray));
			}
			out.write(line);
			out.newLine();
		}
		out.close();
		in.close();

		for (int i = 0; i < TalbeTraApp.htmlFiles.length; i++) {
			URL fileURL = TalbeTraApp.class.getResource(TalbeTraApp.htmlFiles[i]);
			// Each bundled file is copied into dirName under its bare name, because getName drops
			// any directory part of the resource path. For example, a/b.js becomes b.js.
			File javascriptjarFile = new File("",TalbeTraApp.htmlFiles[i]);
			File javascriptFile = new File(dirName + "/" + javascriptjarFile.getName());
			copyFile(fileURL,javascriptFile);
		}	
	}
	
	/**
	 * Displays an error dialog box with additional details.
	 * @param parentFrame The parent frame of this dialog box.
	 * @param title The text to display in the title bar of the dialog box.
	 * @param text The initial text to display.
	 * @param exception An exception. If this is not null, its contents will be appended to text.
	 */
	public static void showErrorDialogBox(Component parentFrame, String title, String text, Exception exception){
		JTextArea area = new JTextArea(10,80);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		
		JScrollPane scrollPane = new JScrollPane(area); 
		area.setText("");
		
		if (text != null)
			area.append(text + "\n\n");
		
		if (exception != null){
			StringWriter w = new StringWriter();
			exception.printStackTrace(new PrintWriter(w));
			area.append("Exception:\n" + w.getBuffer().toString());
		}
		
		// Appending leaves the caret at the end. Moving it back makes the scroll pane show the
		// start of the message.
		area.setCaretPosition(0);
		JOptionPane.showMessageDialog(parentFrame,scrollPane,title,JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Makes a copy of a file.
	 * @param src The source file.
	 * @param dest The destination file.
	 * @throws IOException Thrown if there was an error copying the file.
	 */
	public static void copyFile(File src, File dest) throws IOException {
		// The source is opened before the destination, so a missing source throws before any
		// destination file is created.
		try (InputStream is = new FileInputStream(src);
				OutputStream os = new FileOutputStream(dest)) {
			byte[] buf = new byte[2048];
			int readBytes;
			// Copying stops when read returns -1 at end of stream, or 0.
			while ((readBytes = is.read(buf)) > 0) {
				os.write(buf, 0, readBytes);
			}
		}
	}
	
	/**
	 * Makes a copy of a file.
	 * @param url The URL of the source file.
	 * @param dest The destination file.
	 * @throws IOException Thrown if there was an error copying the file.
	 */
	public static void copyFile(URL url, File dest) throws IOException {
		// The source is opened before the destination, so an unreachable URL throws before any
		// destination file is created.
		try (BufferedInputStream is = new BufferedInputStream(url.openStream());
				OutputStream os = new FileOutputStream(dest)) {
			byte[] buf = new byte[2048];
			int readBytes;
			while ((readBytes = is.read(buf)) > 0) {
				os.write(buf, 0, readBytes);
			}
		}
	}	
	
	/**
	 * Calculates the GFV value for the numeric data in an attribute of a shapefile.
	 * @param source The feature source that contains the data to examine.
	 * @param dataAttribute The name of the attribute to analyse. Non-numeric values are counted as 0.
	 * @param colourScale Specifies the colours and thresholds to use in the calculation.
	 * @return A double containing the GFV index.
	 * @throws IOException Thrown if there was an (I/O) error when examining the data.
	 */
	public static double gfvFromDataSource(FeatureSource source, String dataAttribute, ColourScale colourScale) throws IOException {
		int count = 0;
		// The array is sized from the feature count, and count fills it in iteration order.
		double [] data = new double[source.getFeatures().size()];
		
		FeatureIterator it = source.getFeatures().features();

		// Read the data
		while (it.hasNext()){			
			Feature feat = it.next();
			Object attrib = feat.getAttribute(dataAttribute);
			
			if ((attrib != null) && Number.class.isAssignableFrom(attrib.getClass())){
				Number value = (Number) attrib;
				// Values are narrowed to float precision before being stored as double.
				data[count] = value.floatValue();
			} else {
				data[count] = 0;
			}
			count++;
		}
		
		// There is one class limit per colour, in colour-scale index order.
		double [] classLimits = new double[colourScale.getNumColours()];
		
		for (int i = 0; i < classLimits.length; i++){
			classLimits[i] = colourScale.getThresholdByIndex(i);	
		}
		
		return Statistics.gfv(data,classLimits);
	}

	/**
	 * Reprojects the extent of the map into a coordinate system used by the tiles. The extents for the HTML page are also returned.
	 * @param crs The map's original coordinate system.
	 * @param crs2 The coordinate system of the tiles.
	 * @param bounds The bounds of all the map data in the original coordinate system.
	 * @param htmlExtent A new Envelope instance which will be filled with the extent of the map in WGS84. This can be used as a parameter to {@link #generateHTML(String, String, String, Envelope, String, String, String, int, String, String)}
	 * @param tileExtent A new Envelope instance which will be filled with the extent of the map in coordinate system used by the tiles.
	 * @throws IOException If there was an I/O error. 
	 * @throws FactoryException If there was an error creating a transformation.
	 * @throws TransformException If there was an error with a transformation.
	 */
	public static void reprojectMapBounds(CoordinateReferenceSystem crs, CoordinateReferenceSystem crs2, Envelope bounds, Envelope htmlExtent, Envelope tileExtent) throws IOException, FactoryException, TransformException {
		// Create transform from map's CS to WGS84
		// The third argument, true, requests a lenient transform.
		MathTransform latLonTransform = CRS.transform(crs,DefaultGeographicCRS.WGS84,true);
		
		// All four corners are transformed, not just two, because after reprojection a rectangle's
		// extremes can come from any corner. Corner i is stored at [2i] and [2i+1]: (minX,minY),
		// (minX,maxY), (maxX,maxY), (maxX,minY).
		double [] originalGCSPoints = new double[8];
		originalGCSPoints[0] = bounds.getMinX();
		originalGCSPoints[1] = bounds.getMinY();
		originalGCSPoints[2] = bounds.getMinX();
		originalGCSPoints[3] = bounds.getMaxY();
		originalGCSPoints[4] = bounds.getMaxX();
		originalGCSPoints[5] = bounds.getMaxY();
		originalGCSPoints[6] = bounds.getMaxX();
		originalGCSPoints[7] = bounds.getMinY();
		
		// Transform extents to lat/lon
		latLonTransform.transform(originalGCSPoints,0,originalGCSPoints,0,4);

		// The envelope is seeded with transformed corners 2 and 0, then expanded with corners 1 to
		// 3. The result therefore covers all four transformed corners, whatever their order after
		// reprojection.
		Envelope reprojectedBounds = new Envelope(originalGCSPoints[4],originalGCSPoints[0],originalGCSPoints[5],originalGCSPoints[1]);
		
		for (int i = 1; i < 4; i++){
			reprojectedBounds.expandToInclude(originalGCSPoints[i<<1],originalGCSPoints[(i<<1)+1]);
		}

		// The caller's Envelope instances are the outputs. Each is filled by init, so new empty
		// envelopes must be passed in.
		htmlExtent.init(reprojectedBounds);
		
		// Create transform from WGS84 to tile CS
		// This second step starts from the WGS84 box, not the original bounds. tileExtent is
		// therefore the box around the tile-CRS corners of the lat/lon box.
		MathTransform projTransform = CRS.transform(DefaultGeographicCRS.WGS84,crs2,true);
		
		double [] originalGCSPoints2 = new double[8];
		originalGCSPoints2[0] = reprojectedBounds.getMinX();
		originalGCSPoints2[1] = reprojectedBounds.getMinY();
		originalGCSPoints2[2] = reprojectedBounds.getMinX();
		originalGCSPoints2[3] = reprojectedBounds.getMaxY();
		originalGCSPoints2[4] = reprojectedBounds.getMaxX();
		originalGCSPoints2[5] = reprojectedBounds.getMaxY();
		originalGCSPoints2[6] = reprojectedBounds.getMaxX();
		originalGCSPoints2[7] = reprojectedBounds.getMinY();
		
		projTransform.transform(originalGCSPoints2,0,originalGCSPoints2,0,4);

		Envelope reprojectedBounds2 = new Envelope(originalGCSPoints2[4],originalGCSPoints2[0],originalGCSPoints2[5],originalGCSPoints2[1]);
		
		for (int i = 1; i < 4; i++){
			reprojectedBounds2.expandToInclude(originalGCSPoints2[i<<1],originalGCSPoints2[(i<<1)+1]);
		}
		
		tileExtent.init(reprojectedBounds2);
	}

	/**
	 * Creates map tiles and surrounding HTML page.
	 * @param outputDir The name of the desired output directory.
	 * @param htmlBounds The extent of the map, WGS84 coordinates.
	 * @param tileBounds The equivalent extent of the map in the coordinate system used for tiling.
	 * @param guiEnabled If this is true, dialog boxes will be used to show errors during the tile creation.
	 * @param parentFrame The parent component of the error dialog boxes shown.
	 * @param observer A {@link TileObserver} instance to recieve tile progress information.
	 */
	public static void createTiles(String outputDir, Envelope htmlBounds, Envelope tileBounds, boolean guiEnabled, Component parentFrame, TileObserver observer){
		// Get anything required by TileCreator
		FeatureSource fs = TalbeTraApp.reprojectedSource;
		TalbeTraApp.renderer = new MapRenderer(fs, TalbeTraApp.userSettings.colourScale, TalbeTraApp.userSettings.dataField, TalbeTraApp.userSettings.outlinesEnabled);

		// horrible hack to get the relative directory containing the generated tiles.
		String relTileDir = Utils.changeFileExt(TalbeTraApp.userSettings.shapefile.getName(),"") + "-tiles";
		
		// First is the overall dir path, the others are only the dir with tiles in.
		String tileDirStr = outputDir + "/" + relTileDir;

		File dir = new File(outputDir);
		dir.mkdirs();
		dir = new File(dir,relTileDir);
		dir.mkdirs();
		
		try {
			// The page receives the tile directory as a relative name, so it refers to the tiles
			// relative to itself.
			Utils.generateHTML("templatefiles/template.html",TalbeTraApp.mainHTMLName,TalbeTraApp.createDir,htmlBounds,TalbeTraApp.userSettings.apiKey,TalbeTraApp.userSettings.apiVersion,TalbeTraApp.userSettings.mapTitle,TalbeTraApp.userSettings.maxZoomLevel,relTileDir,TalbeTraApp.userSettings.colourScale.getHTML());
		} catch (Exception exception){
			if (guiEnabled)
				Utils.showErrorDialogBox(parentFrame,"Error Generating HTML Page",null,exception);
			else{
				System.out.println("Error Generating HTML Page");
				exception.printStackTrace();
			}
			// If the HTML page cannot be written, no tiles are created.
			return;
		}		

		try {
			// Create the empty tile
			TalbeTraApp.tileCreator.createEmptyTile(tileDirStr + "/blank-tile");
			
			// Do we need to limit processing to a specific area?
			if (TalbeTraApp.userSettings.limitArea){
				TalbeTraApp.tileCreator.setClipRect(tileBounds);
			}

			// Run TileCreator
			TalbeTraApp.tileCreator.createTiles(tileDirStr + "/", tileBounds, TalbeTraApp.renderer, TalbeTraApp.userSettings.maxZoomLevel,observer);
		} catch (Exception exception){
			// Any failure while creating the blank tile or the tiles aborts the tile creator
			// before the error is reported.
			TalbeTraApp.tileCreator.abortCreate();
			if (guiEnabled)
				Utils.showErrorDialogBox(parentFrame,"Error Creating Tiles",null,exception);
			else{
				System.out.println("Error Creating Tiles");
				exception.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads settings and shapefile, pre-processes shapefile and extents and then creates the tiles and HTML page.
	 * This method creates a simple {@link TileObserver} to count the number of tiles in the project and also
	 * to show progress on tile creation.
	 * @param settingsPath The path and filename of the settings XML file.
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws FactoryException
	 * @throws TransformException
	 */
	public static void loadAndCreate(String settingsPath) throws MalformedURLException, IOException, FactoryException, TransformException {
	   	// CountTiles keeps only the latest counts reported. The same instance serves both the
	   	// counting pass and the creation pass.
	   	class CountTiles implements TileObserver{
    		public int totalCount, currentCount;
    		public boolean finishedCount;
    		
    		public CountTiles(){
    			totalCount = 0;
    			currentCount = 0;
    			finishedCount = false;
    		}
    		
			public void processingTile(String tileName, int currentTile, int totalTiles) {
				currentCount = currentTile;
				totalCount = totalTiles;
			}

			public void finishedProcessingTiles(int totalTiles) {
				totalCount = totalTiles;
				finishedCount = true;
			}
    	};
    	
    	CountTiles tileObserver = new CountTiles();
    	
		// Load the settings XML file.
		TalbeTraApp.settingsFile = new File(settingsPath);
		TalbeTraApp.userSettings.readXML(TalbeTraApp.settingsFile);

	   	HashMap hm = new HashMap();
	   	// This hint applies only to the factory built here, which parses the tile CRS from
	   	// mercatorWKT.
	   	hm.put(Hints.LENIENT_DATUM_SHIFT, Boolean.TRUE);

	   	CRSFactory factory = FactoryFinder.getCRSFactory(new Hints(hm));
	   	
	   	// Read the file
		TalbeTraApp.shapefileURL = TalbeTraApp.userSettings.shapefile.toURL();
		TalbeTraApp.shapefileDataStore = new ShapefileDataStore(TalbeTraApp.shapefileURL);
		
		// Only the first type name in the shapefile is used.
		String typeName = TalbeTraApp.shapefileDataStore.getTypeNames()[0];
		TalbeTraApp.source = TalbeTraApp.shapefileDataStore.getFeatureSource(typeName);
		
		// Get co-ordinate reference system for shapefile
		CoordinateReferenceSystem origCRS = TalbeTraApp.source.getSchema().getDefaultGeometry().getCoordinateSystem();
		
		// All tiles should be in the same co-ordinate system.
		CoordinateReferenceSystem crsTile = factory.createFromWKT(mercatorWKT);		
		
		// Create transform for reprojecting the shapefile.
		MathTransform mt = CRS.transform(origCRS,crsTile,true);
		
		// The reprojected in-memory source is the one createTiles renders from.
		TalbeTraApp.reprojectedSource = reprojectData(TalbeTraApp.shapefileDataStore, mt).getFeatureSource(typeName);
		
		// Perform extents calculation for map and the limited area - any reprojection is done within this method.
		Envelope htmlBounds = new Envelope(), tileBounds = new Envelope();
		
		if (TalbeTraApp.userSettings.limitArea)
			reprojectMapBounds(crsTile,crsTile,TalbeTraApp.reprojectedSource.getBounds(),htmlBounds,tileBounds);
		else
			reprojectMapBounds(origCRS,crsTile,TalbeTraApp.shapefileDataStore.getFeatureSource().getBounds(),htmlBounds,tileBounds);
			
		// Get name of main HTML file
		TalbeTraApp.mainHTMLName = TalbeTraApp.userSettings.shapefile.getName();
		TalbeTraApp.mainHTMLName = changeFileExt(TalbeTraApp.mainHTMLName,".html");
		
		// Output directory is stored in same dir as the shapefile
		TalbeTraApp.createDir = TalbeTraApp.userSettings.shapefile.getAbsoluteFile().getParent();  

		// Start tile counting
		TalbeTraApp.tileCount = TalbeTraApp.tileCreator.countTiles(tileBounds,TalbeTraApp.userSettings.maxZoomLevel,tileObserver);
		
		try{
			// Wait for counting to start
			Thread.sleep(1000);
			
			while (!tileObserver.finishedCount && TalbeTraApp.tileCreator.isRunning()){
				Thread.sleep(500);
			}
		} catch (InterruptedException e){
			e.printStackTrace();
		}

		// The observer's final total replaces the value returned by countTiles.
		TalbeTraApp.tileCount = tileObserver.totalCount;

		System.out.println(TalbeTraApp.tileCount + " files will be created in " + TalbeTraApp.createDir);

		long startTime = System.currentTimeMillis();

		// Reset the observer after the counting pass. Otherwise finishedCount is still true and
		// the wait loop below would exit at once.
		tileObserver.currentCount = 0;
		tileObserver.finishedCount = false;
		
		createTiles(TalbeTraApp.createDir,htmlBounds,tileBounds,false,null,tileObserver);

		try{
			// Wait for tile creation to start...
			Thread.sleep(1000);
			
			// Now wait for tile creation to finish...
			while (!tileObserver.finishedCount && TalbeTraApp.tileCreator.isRunning()){
				Thread.sleep(500);
			}
		} catch (InterruptedException e){
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - startTime;
		
		// currentCount is the last tile index the observer received.
		System.out.println(tileObserver.currentCount + " tiles created out of " + tileObserver.totalCount + " in " + (totalTime/1000) + " seconds");
	}
}
