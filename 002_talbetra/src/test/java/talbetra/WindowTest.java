/*
 * Drives the Swing window the way a user would and checks the effects on the shared settings, the
 * GFV label, the painted map and the files written. Swing calls go to the event thread through
 * onEDT, and windows opened by a click are found by polling with waitFor. The clicks that open
 * CreateDialog and AboutDlg go through invokeLater, so the test thread goes on to find the dialog
 * instead of waiting for the click to return. openExample resets the static settings and colour
 * scale before loading, so each test starts from the same state.
 */
package talbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Point;

/** The window side, under a display (Xvfb in CI). */
public class WindowTest {

	/**
	 * Polls every 50 ms, up to 200 times or about 10 seconds. Window.getWindows also lists hidden
	 * and disposed windows, so isShowing is what picks out one that is on screen.
	 */
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No " + type.getSimpleName() + " shown");
	}

	static void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The colour that the map panel shows at the centre of the first area of the given density. */
	static int colourShown(MapPanel panel, double density) throws Exception {
		// The panel is painted into an off-screen image so its pixels can be read directly.
		final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEDT(() -> panel.paint(image.getGraphics()));
		Point centre = ShapefileTest.features(TalbeTraApp.reprojectedSource).stream()
			.filter(f -> ((Double) f.getAttribute("density")) == density).findFirst().get().getDefaultGeometry().getInteriorPoint();
		Envelope area = panel.getArea();
		double pixelSize = area.getWidth() / panel.getWidth();
		// Map metres become pixels by dividing by one pixel's size. Screen y runs down from the
		// top, so it is measured from the area's maxY.
		return image.getRGB((int) ((centre.getX() - area.getMinX()) / pixelSize), (int) ((area.getMaxY() - centre.getY()) / pixelSize));
	}

	static void openExample(File dir) throws Exception {
		TalbeTraApp.userSettings = new Settings();
		Settings.colourScale = new ColourScale();
		TalbeTraApp.loadShapefile(new File(dir, "areas.shp"));
	}

	@Test
	public void windowRecoloursZoomsPansAndCreatesTheAreaShown() throws Exception {
		File dir = MapFromSettingsTest.copyExample("10", false);
		openExample(dir);
		final MainFrame[] frames = new MainFrame[1];
		onEDT(() -> (frames[0] = new MainFrame()).setVisible(true));
		MainFrame frame = waitFor(MainFrame.class);
		MapPanel map = frame.mapPanel;
		assertEquals("population", TalbeTraApp.userSettings.dataField);
		assertEquals("GFV: 0.000", frame.gfvLabel.getText());

		onEDT(() -> frame.attributeComboBox.setSelectedItem("density"));
		assertEquals("density", TalbeTraApp.userSettings.dataField);
		assertEquals("GFV: 0.940", frame.gfvLabel.getText());
		assertEquals(Settings.colourScale.getColour(0.25f).getRGB(), colourShown(map, 0.25));

		// Thresholds: Apply recolours, Cancel puts the old colours back.
		ColourScale original = Settings.colourScale;
		onEDT(() -> frame.colourButton.doClick());
		ColourFrame colours = waitFor(ColourFrame.class);
		onEDT(() -> {
			// A value of 0.3 goes into row 2, column 2 of the colour table; switching to discrete
			// and applying must recolour the map and change the GFV.
			colours.colourDataModel.setValueAt(Float.valueOf(0.3f), 2, 2);
			colours.discreteRadioButton.doClick();
			colours.applyButton.doClick();
		});
		assertEquals("GFV: 0.860", frame.gfvLabel.getText());
		// Discrete: 0.25 lies on a limit and takes the colour below it.
		assertEquals(java.awt.Color.blue.getRGB(), colourShown(map, 0.25));
		onEDT(() -> colours.cancelButton.doClick());
		// Cancel must restore the very ColourScale object held before, not an equal copy.
		assertTrue(original == Settings.colourScale);
		assertEquals("GFV: 0.940", frame.gfvLabel.getText());
		assertEquals(java.awt.Color.cyan.getRGB(), colourShown(map, 0.25));

		onEDT(() -> frame.outlinesToggleButton.doClick());
		assertEquals(false, TalbeTraApp.userSettings.outlinesEnabled);

		Envelope before = map.getArea();
		onEDT(() -> frame.zoomInButton.doClick());
		// One zoom-in step halves the width shown.
		assertEquals(before.getWidth() / 2, map.getArea().getWidth(), 1e-6);
		double pixelSize = map.getArea().getWidth() / map.getWidth();
		// Dragging 100 pixels left and 50 up carries the map with the pointer, so the view's
		// centre moves 100 pixels east and 50 south of where it was before the zoom.
		onEDT(() -> {
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 300, 1, false, MouseEvent.BUTTON1));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, 0, 200, 250, 1, false, MouseEvent.BUTTON1));
			map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 250, 1, false, MouseEvent.BUTTON1));
		});
		Envelope shown = map.getArea();
		assertEquals(before.centre().x + 100 * pixelSize, shown.centre().x, 1e-6);
		assertEquals(before.centre().y - 50 * pixelSize, shown.centre().y, 1e-6);

		onEDT(() -> {
			// With limitArea on, only tiles over the area the window shows should be made, which
			// the zoom-11 check below relies on.
			frame.limitAreaCheckBox.doClick();
			frame.maxZoomLevelSlider.setValue(11);
		});
		assertEquals(11, TalbeTraApp.userSettings.maxZoomLevel);
		SwingUtilities.invokeLater(() -> frame.createButton.doClick());
		CreateDialog create = waitFor(CreateDialog.class);
		onEDT(() -> {
			create.titleField.setText("Shown area");
			create.apiKeyField.setText("key-1");
			create.startButton.doClick();
		});
		// The pause gives the start click time to begin tile creation before isRunning is polled;
		// until then it still reads false.
		Thread.sleep(500);
		while (TalbeTraApp.tileCreator.isRunning()) Thread.sleep(100);
		String page = new String(Files.readAllBytes(new File(dir, "areas.html").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(page.contains("<title>Shown area</title>") && page.contains("key=key-1"));
		Set<String> expected = new HashSet<String>(), written = new HashSet<String>();
		// The expected zoom-11 names come from tileRange over the area the window showed, so
		// exactly those tiles must be written and no others.
		int[] range = TileCreator.tileRange(shown, 11);
		for (int x = range[0]; x <= range[2]; x++) for (int y = range[1]; y <= range[3]; y++) expected.add("11_" + x + "_" + y + ".png");
		for (String name : new File(dir, "areas-tiles").list()) if (name.startsWith("11_")) written.add(name);
		assertEquals(expected, written);
		onEDT(() -> create.cancelButton.doClick());
		assertTrue(!create.isShowing());

		SwingUtilities.invokeLater(() -> frame.helpMenuItem.doClick());
		AboutDlg about = waitFor(AboutDlg.class);
		assertEquals("1", about.buildNumberLabel.getText());
		assertEquals("1.0", about.versionLabel.getText());
		onEDT(() -> about.OKButton.doClick());
		onEDT(() -> frame.dispose());
	}

	@Test
	public void datumWithNoShiftAsksForBursaWolfParameters() throws Exception {
		File withShift = MapFromSettingsTest.copyExample("3", false);
		openExample(withShift);
		// The extent loaded from the untouched .prj, whose datum carries its own TOWGS84 shift, is
		// the reference for the result below.
		Envelope expected = Utils.getExtents(TalbeTraApp.reprojectedSource);

		File dir = MapFromSettingsTest.copyExample("3", false);
		File prj = new File(dir, "areas.prj");
		String wkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1);
		// The TOWGS84 numbers are taken out of the .prj, which is then rewritten without them, so
		// loading it has to ask for the shift.
		String towgs84 = wkt.replaceAll(".*TOWGS84\\[([^\\]]*)\\].*", "$1");
		Files.write(prj.toPath(), wkt.replaceAll(",TOWGS84\\[[^\\]]*\\]", "").getBytes(StandardCharsets.ISO_8859_1));

		// The dialog holds loadShapefile on the test thread until it closes, so a second thread
		// waits for it, fills in all seven fields and clicks OK.
		Thread answer = new Thread(() -> {
			try {
				BursaWolfDlg dlg = waitFor(BursaWolfDlg.class);
				// 446.448 is what the first field shows before anything is typed.
				assertEquals("446.448", dlg.parameterFields[0].getText());
				String[] values = towgs84.split(",");
				onEDT(() -> {
					for (int i = 0; i < 7; i++) dlg.parameterFields[i].setText(values[i]);
					dlg.OKButton.doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answer.start();
		openExample(dir);
		answer.join();
		Envelope shifted = Utils.getExtents(TalbeTraApp.reprojectedSource);
		// Typing the removed shift back in must give the original extent to within a micrometre.
		assertEquals(expected.getMinX(), shifted.getMinX(), 1e-6);
		assertEquals(expected.getMaxY(), shifted.getMaxY(), 1e-6);
		// No window may still be showing, so OK must have closed the dialog.
		assertTrue(Arrays.asList(Window.getWindows()).stream().noneMatch(Window::isShowing));
	}
}
