package talbetra;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.vividsolutions.jts.geom.Envelope;

/**
 * Makes the map's image tiles: 256-pixel PNG tiles of the web map tile grid, laid over
 * {@link Utils#mercatorWKT} metres, for each zoom level from 0 to the maximum. Tile x, y at zoom z is
 * written as prefix + "z_x_y.png", x counting east from 180 degrees west and y south from the top
 * of the grid.
 */
public class TileCreator {
	public static final int tileSize = 256;

	/** The width and height of the whole grid: the equator's length on the WGS84 ellipsoid. */
	public static final double worldSize = 2 * Math.PI * 6378137.0;

	private volatile boolean running = false;
	private volatile boolean abort = false;
	private Envelope clipRect = null;

	/**
	 * The tiles at a zoom level that cover the bounds, as first x, first y, last x and last y.
	 */
	static int[] tileRange(Envelope bounds, int zoomLevel) {
		double span = worldSize / (1 << zoomLevel);
		int last = (1 << zoomLevel) - 1;
		return new int[] {
			tileIndex(bounds.getMinX() + worldSize / 2, span, last),
			tileIndex(worldSize / 2 - bounds.getMaxY(), span, last),
			tileIndex(bounds.getMaxX() + worldSize / 2, span, last),
			tileIndex(worldSize / 2 - bounds.getMinY(), span, last)};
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

	/** Limits the drawing of the next {@link #createTiles} run to an area, in tile metres. */
	public void setClipRect(Envelope clipRect) {
		this.clipRect = clipRect;
	}

	/**
	 * Starts a thread that draws and writes the tiles covering the bounds, reporting each to the
	 * observer, until all are written or {@link #abortCreate} is called.
	 */
	public void createTiles(final String prefix, final Envelope bounds, final MapRenderer renderer, final int maxZoomLevel, final TileObserver observer) {
		final int total = count(bounds, maxZoomLevel);
		final Envelope clip = clipRect;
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
								Envelope area = new Envelope(x * span - worldSize / 2, (x + 1) * span - worldSize / 2, worldSize / 2 - (y + 1) * span, worldSize / 2 - y * span);
								BufferedImage tile = new BufferedImage(tileSize, tileSize, BufferedImage.TYPE_INT_ARGB);
								Graphics2D g = tile.createGraphics();
								if (clip != null) {
									g.clip(new Rectangle2D.Double((clip.getMinX() - area.getMinX()) / pixelSize, (area.getMaxY() - clip.getMaxY()) / pixelSize, clip.getWidth() / pixelSize, clip.getHeight() / pixelSize));
								}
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
