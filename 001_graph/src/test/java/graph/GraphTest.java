/*
 * Tests drive the line and bar graph components by painting them into an off-screen RGB image and
 * checking exact pixel colours at screen positions worked out from the sizes set. The first test
 * starts the applet through its main method with a system property naming a data file, then
 * reaches the applet through the visible JFrame's content pane. The other tests size a bean
 * directly and expect a 32-pixel border around the plot area.
 */
package graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

public class GraphTest {

	/**
	 * The image takes the component's current size, so the component must already be laid out or
	 * sized; BufferedImage rejects a zero width or height.
	 */
	private static BufferedImage paint(java.awt.Component c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * Only an exact match counts, so blended or antialiased edge pixels are not taken as red.
	 */
	private static boolean isRed(BufferedImage image, int x, int y) {
		return image.getRGB(x, y) == Color.red.getRGB();
	}

	@Test
	public void standaloneAppletPlotsReadingsAndMarksCurrentSample() throws Exception {
		System.setProperty("filename", "example/readings.txt");
		LineGraphApplet.main(new String[0]);
		LineGraphApplet applet = null;
		for (Frame f : Frame.getFrames()) {
			// If several frames are visible, the last one in Frame.getFrames order wins.
			if (f instanceof JFrame && f.isVisible()) applet = (LineGraphApplet) ((JFrame) f).getContentPane().getComponent(0);
		}
		assertEquals(300, applet.data.length);
		assertEquals(2.2f, applet.data[0], 1e-6);
		assertEquals(5f, applet.lineGraph.getXMax(), 1e-6);

		BufferedImage image = paint(applet);
		int x0 = applet.lineGraph.getScreenXOfSampleNumber(0);
		// The marker is sought two pixels above the bottom edge.
		int y = applet.getHeight() - 2;
		assertTrue(isRed(image, x0, y));

		applet.setCurrentPos(150);
		image = paint(applet);
		int x150 = applet.lineGraph.getScreenXOfSampleNumber(150);
		assertTrue(x150 > x0);
		assertTrue(isRed(image, x150, y));
		// Moving the marker must also erase it from its old place.
		assertTrue(!isRed(image, x0, y));
		assertEquals(5f, applet.lineGraph.getYMax(), 1e-6);

		// A position past the last sample paints the graph without a marker.
		applet.setCurrentPos(applet.data.length);
		image = paint(applet);
		assertTrue(!isRed(image, x150, y));
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void barGraphDrawsOneBarPerValueRisingFromTheAxis() {
		BarGraphBean bars = new BarGraphBean();
		bars.setData(new float[] {1, 2, 3, 4});
		bars.setXMax(4);
		bars.setSize(400, 200);
		BufferedImage image = paint(bars);
		int axisY = 200 - 32;
		int last = 0;
		for (int i = 0; i < 4; i++) {
			// 400 pixels less two 32-pixel borders leaves 336, which is 84 a bar for 4 bars;
			// adding 40 lands near the middle of bar i.
			int x = 32 + i * 84 + 40;
			int height = 0;
			while (image.getRGB(x, axisY - 1 - height) == Color.blue.getRGB()) height++;
			// The data rise from 1 to 4, so each bar must be taller than the one before.
			assertTrue(height > last);
			last = height;
		}
		// Auto y scale: the highest bar reaches yMax, at the top border.
		assertEquals(4f, bars.getYMax(), 1e-6);
		// 200 less two borders is 136, the full plot height.
		assertEquals(200 - 2 * 32, last);
	}

	@Test
	public void xGridLinesRunFromXMinOneSpacingApartAndStopBeforeXMax() {
		LineGraphBean line = new LineGraphBean();
		line.setData(new float[] {1, 1});
		line.setXMin(2);
		line.setXMax(10);
		line.setSize(464, 200);
		BufferedImage image = paint(line);
		// 400 pixels over 8 units is 50 pixels a unit: lines at 3 to 9, none at the axis end, 10.
		int lightGray = Color.lightGray.getRGB();
		// 464 less the borders is 400 pixels, and 32 + 50 = 82 is x = 3; the seven lines for 3 to
		// 9 fall at 82, 132 and so on up to 382.
		for (int x = 82; x <= 382; x += 50) assertEquals(lightGray, image.getRGB(x, 100));
		// 32 + 400 = 432 is x = 10, the end of the axis.
		assertTrue(image.getRGB(432, 100) != lightGray);
	}

	@Test
	public void labelSpacingDoublesUntilLabelsAreFarEnoughApartAndMarkersStopAtTheData() {
		LineGraphBean line = new LineGraphBean();
		float[] data = new float[600];
		data[0] = 1;
		line.setData(data);
		line.setXMax(100);
		line.setSize(564, 200);
		paint(line);
		// 500 pixels over 100 units is 5 pixels a unit: grid 1 doubles to 8 for 32 pixels.
		assertEquals(8f, line.getXLabelSpacing(), 1e-6);
		// Sample 600 lies past the last of the 600 samples (0 to 599).
		assertEquals(-1, line.getScreenXOfSampleNumber(600));
		// 600 samples over 100 units is 6 a unit, so sample 6 is at x = 1, 5 pixels in from the
		// border.
		assertEquals(32 + 5, line.getScreenXOfSampleNumber(6));
	}
}
