/*
 * Tests the uploader end to end against a local upload server, along with Base64OutputStream. The
 * first test fills the shared settings with text holding XML's special characters and uploads a
 * random binary file and an HTML file. It checks that both arrive byte for byte, that progress
 * rises for each file up to its length, and that the settings.xml received reads back to the same
 * values. It then checks that a server answering 500 gets no finished call. The second test
 * compares the encoder's output with the JDK's standard Base64.
 */
package talbetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import uploadserver.UploadServer;

public class UploadTest {

	@Test
	public void filesAndSettingsReachTheServerIntact() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile(), received = new File(dir, "received");
		// A fixed seed gives the same three million bytes on every run, so a failure can be
		// repeated.
		byte[] binary = new byte[3000000];
		new Random(1).nextBytes(binary);
		File first = new File(dir, "tiles.bin"), second = new File(dir, "map.html");
		Files.write(first.toPath(), binary);
		// The line starting with two dashes looks like a multipart boundary, which checks that
		// file content is never taken for one.
		Files.write(second.toPath(), "<html>\r\n--not a boundary\r\n</html>".getBytes());

		Settings settings = TalbeTraApp.userSettings;
		settings.shapefile = new File("/data/areas.shp");
		settings.dataField = "density";
		settings.outlinesEnabled = false;
		// The key, title and a description hold &, < and >, which must survive being written into
		// XML and read back.
		settings.apiKey = "key&<1>";
		settings.mapTitle = "Crime & Grime";
		settings.maxZoomLevel = 7;
		settings.limitArea = true;
		Settings.colourScale = new ColourScale();
		Settings.colourScale.isDiscrete = true;
		Settings.colourScale.addColour(new Color(1, 2, 3), 2.5f);
		Settings.colourScale.setDescriptionByIndex(0, "");
		Settings.colourScale.setDescriptionByIndex(1, "Fish & <chips>");

		int port;
		// Port 0 asks the system for a free port; the socket is closed again so the upload server
		// can bind to it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpServer server = UploadServer.start(port, received);
		// Single-element arrays let the anonymous observer update values that the test reads
		// afterwards; index 0 tracks tiles.bin and index 1 tracks map.html.
		final long[] last = new long[2];
		final boolean[] finished = new boolean[1];
		new FileUploader().upload(new URL("http://localhost:" + port + "/upload"), new File[] {first, second}, new FileUploadObserver() {
			public void statusUpdate(String filename, long amountWritten, long totalAmountToWrite) {
				// Each report for a file must be larger than the one before, so progress strictly
				// rises.
				assertTrue(amountWritten > last[filename.equals("tiles.bin") ? 0 : 1]);
				last[filename.equals("tiles.bin") ? 0 : 1] = amountWritten;
			}

			public void finishedUploading() {
				finished[0] = true;
			}
		});
		server.stop(0);

		assertTrue(finished[0]);
		// The last report for each file must equal that file's full length.
		assertEquals(binary.length, last[0]);
		assertEquals(second.length(), last[1]);
		assertArrayEquals(binary, Files.readAllBytes(new File(received, "tiles.bin").toPath()));
		assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(received, "map.html").toPath()));

		// The scale's XML is kept before the static scale is cleared, so after readXML fills it
		// again the two can be compared.
		String written = Settings.colourScale.toXML();
		Settings read = new Settings();
		Settings.colourScale = null;
		read.readXML(new File(received, "settings.xml"));
		assertEquals(settings.shapefile, read.shapefile);
		assertEquals("density", read.dataField);
		assertEquals(false, read.outlinesEnabled);
		assertEquals("key&<1>", read.apiKey);
		assertEquals("2", read.apiVersion);
		assertEquals("Crime & Grime", read.mapTitle);
		assertEquals(7, read.maxZoomLevel);
		assertEquals(true, read.limitArea);
		assertEquals(written, Settings.colourScale.toXML());
		// 2.6 lies just above 2.5, where the added colour was placed, and must get that colour.
		assertEquals(new Color(1, 2, 3), Settings.colourScale.getColour(2.6f));
		assertEquals("Fish & <chips>", Settings.colourScale.getDescriptionByIndex(1));
		// A fresh scale is put back so later steps and tests don't inherit this one.
		Settings.colourScale = new ColourScale();

		// A server that answers with an error status: the upload is not reported as finished.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		refusing.createContext("/", exchange -> {
			// The request body is read in full before answering, so the client sees the 500 status
			// rather than a broken write.
			exchange.getRequestBody().readAllBytes();
			// A length of -1 sends the headers with no response body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		refusing.start();
		finished[0] = false;
		new FileUploader().upload(new URL("http://localhost:" + refusing.getAddress().getPort() + "/upload"), new File[] {second}, new FileUploadObserver() {
			public void statusUpdate(String filename, long amountWritten, long totalAmountToWrite) {
			}

			public void finishedUploading() {
				finished[0] = true;
			}
		});
		refusing.stop(0);
		assertTrue(!finished[0]);
	}

	@Test
	public void base64ByteByByteThenFlushAndFromAStreamMatchesTheStandardEncoding() throws Exception {
		// Lengths 0 to 3 give every remainder of a three-byte group and so every padding case; 100
		// spans many groups.
		for (int length : new int[] {0, 1, 2, 3, 100}) {
			byte[] data = new byte[length];
			new Random(length).nextBytes(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Base64OutputStream base64 = new Base64OutputStream(out);
			// Masking with 0xFF passes each byte as a value from 0 to 255, as
			// OutputStream.write(int) expects.
			for (byte b : data) base64.write(b & 0xFF);
			// The second flush must add nothing more to the output.
			base64.flush();
			base64.flush();
			// Newlines are removed before comparing, since the JDK's basic encoder writes none.
			assertEquals(Base64.getEncoder().encodeToString(data), out.toString().replace("\n", ""));
		}

		// From a stream whose reads come short, as a pipe's do, and that runs past one buffer.
		byte[] data = new byte[1100000];
		new Random(4).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Base64OutputStream(out).write(new SequenceInputStream(new ByteArrayInputStream(data, 0, 50), new ByteArrayInputStream(data, 50, data.length - 50)));
		assertEquals(Base64.getEncoder().encodeToString(data), out.toString().replace("\n", ""));
	}
}
