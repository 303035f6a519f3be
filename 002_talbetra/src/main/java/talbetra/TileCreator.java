package talbetra;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.vividsolutions.jts.geom.Envelope;

/**
 * Makes the map's image tiles: 256-pixel PNG tiles of the web map tile grid, the spherical Mercator
 * grid, for each zoom level from 0 to the maximum. The map is drawn from {@link Utils#mercatorWKT}
 * metres, which lie on the WGS84 ellipsoid: each tile shows the metres between the latitudes of its
 * top and bottom edges, stretched to the tile. Tile x, y at zoom z is written as prefix + "z_x_y.png",
 * x counting east from 180 degrees west and y south from the top of the grid.
 */
public class TileCreator {
	public static final int tileSize = 256;

	/** The radius of the web map's sphere, and the equatorial radius of the WGS84 ellipsoid. */
	static final double radius = 6378137.0;

	/** The eccentricity of the WGS84 ellipsoid. */
	private static final double eccentricity = Math.sqrt((2 - 1 / 298.257223563) / 298.257223563);

	/** The width and height of the whole grid: the equator's length. */
	public static final double worldSize = 2 * Math.PI * radius;

	private volatile boolean running = false;
	private volatile boolean abort = false;
	private Envelope clipRect = null;

	/** The web map's y, in metres on its sphere, of the latitude that lies mercatorY metres north in {@link Utils#mercatorWKT}. */
	static double webMapY(double mercatorY) {
		double t = Math.exp(-mercatorY / radius), latitude = Math.PI / 2 - 2 * Math.atan(t);
		for (int i = 0; i < 8; i++) {
			double es = eccentricity * Math.sin(latitude);
			latitude = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - es) / (1 + es), eccentricity / 2));
		}
		return radius * Math.log(Math.tan(Math.PI / 4 + latitude / 2));
	}

	/** The metres north in {@link Utils#mercatorWKT} of the latitude that lies webMapY metres north on the web map's sphere. */
	static double mercatorY(double webMapY) {
		double latitude = Math.PI / 2 - 2 * Math.atan(Math.exp(-webMapY / radius)), es = eccentricity * Math.sin(latitude);
		return radius * Math.log(Math.tan(Math.PI / 4 + latitude / 2) * Math.pow((1 - es) / (1 + es), eccentricity / 2));
	}

	/**
	 * The tiles at a zoom level that cover the bounds, given in {@link Utils#mercatorWKT} metres, as
	 * first x, first y, last x and last y.
	 */
	static int[] tileRange(Envelope bounds, int zoomLevel) {
		double span = worldSize / (1 << zoomLevel);
		int last = (1 << zoomLevel) - 1;
		return new int[] {
			tileIndex(bounds.getMinX() + worldSize / 2, span, last),
			tileIndex(worldSize / 2 - webMapY(bounds.getMaxY()), span, last),
			tileIndex(bounds.getMaxX() + worldSize / 2, span, last),
			tileIndex(worldSize / 2 - webMapY(bounds.getMinY()), span, last)};
	}

	private static int tileIndex(double distance, double span, int last) {
		return Math.max(0, Math.min(last, (int) Math.floor(distance / span)));
	}

	private static int count(Envelope bounds, int maxZoomLevel) {
		int count = 0;
		for (int zoom = 0; zoom <= maxZoomLevel; zoom++) {
			int[] range = tileRange(bounds, zoom);
			count += (range[2] - range[0] + 1) * (range[3] - range[1] + 1);
		}
		return count;
	}

	/**
	 * Counts the tiles that {@link #createTiles} makes for the bounds, and reports the count to the
	 * observer as finished.
	 */
	public int countTiles(Envelope bounds, int maxZoomLevel, TileObserver observer) {
		int count = count(bounds, maxZoomLevel);
		observer.finishedProcessingTiles(count);
		return count;
	}

	/** Writes a transparent tile as prefix + ".png", shown where the map has no tiles. */
	public void createEmptyTile(String prefix) throws IOException {
		ImageIO.write(new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_ARGB), "png", new File(prefix + ".png"));
	}

	/** Limits the drawing of the next {@link #createTiles} run to an area, in {@link Utils#mercatorWKT} metres. */
	public void setClipRect(Envelope clipRect) {
		this.clipRect = clipRect;
	}

	/**
	 * Starts a thread that draws and writes the tiles covering the bounds, reporting each to the
	 * observer, until all are written or {@link #abortCreate} is called.
	 */
	public void createTiles(final String prefix, final Envelope bounds, final MapRenderer renderer, final int maxZoomLevel, final TileObserver observer) {
		final int total = count(bounds, maxZoomLevel);
		// The clip on the web map's grid: its y in metres on the sphere.
		final Envelope clip = clipRect == null ? null : new Envelope(clipRect.getMinX(), clipRect.getMaxX(), webMapY(clipRect.getMinY()), webMapY(clipRect.getMaxY()));
		abort = false;
		running = true;
		new Thread() {
			public void run() {
				int current = 0;
				try {
					for (int zoom = 0; zoom <= maxZoomLevel && !abort; zoom++) {
						double span = worldSize / (1 << zoom), pixelSize = span / tileSize;
						int[] range = tileRange(bounds, zoom);
						for (int y = range[1]; y <= range[3] && !abort; y++) {
							for (int x = range[0]; x <= range[2] && !abort; x++) {
								double top = worldSize / 2 - y * span;
								Envelope area = new Envelope(x * span - worldSize / 2, (x + 1) * span - worldSize / 2, mercatorY(top - span), mercatorY(top));
								BufferedImage tile = new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_ARGB);
								Graphics2D g = tile.createGraphics();
								if (clip != null) {
									g.clip(new Rectangle2D.Double((clip.getMinX() - area.getMinX()) / pixelSize, (top - clip.getMaxY()) / pixelSize, clip.getWidth() / pixelSize, clip.getHeight() / pixelSize));
								}
								// The renderer draws the area's height at the width's scale: stretch it to the tile.
								g.scale(1, span / area.getHeight());
								renderer.render(g, area, pixelSize);
								g.dispose();
								String name = prefix + zoom + "_" + x + "_" + y + ".png";
								ImageIO.write(tile, "png", new File(name));
								observer.processingTile(name, ++current, total);
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					clipRect = null;
					observer.finishedProcessingTiles(total);
					running = false;
				}
			}
		}.start();
	}

	public void abortCreate() {
		abort = true;
	}

	public boolean isRunning() {
		return running;
	}
}
