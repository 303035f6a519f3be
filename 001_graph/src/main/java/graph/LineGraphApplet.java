package graph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * This class can take a standalone call or be browser-invoked.
 * <p>It takes in the following parameters:</p>
 * <ul><li>filename - GPX file of sensor readings, relative to the document base</li></ul>
 */
public class LineGraphApplet extends JApplet
{
	private DecimalFormat df = new DecimalFormat("##.#");
	//Get a parameter value
	public String getParameter(String key, String def)
	{
		// Standalone runs read system properties. In a browser, applet parameters are used, with
		// def when a parameter is missing.
		return isStandalone ? System.getProperty(key, def)
			: (getParameter(key) != null ? getParameter(key) : def);
	}
	
	//Determine if the applet is or is not a standalone application
	boolean isStandalone = false;
	
	/**
        *Construct the applet
        */
	public LineGraphApplet()
	{
	}
	/**
        *Initialize the applet
        */
	public void init()
	{
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	BorderLayout borderLayout1 = new BorderLayout();
	
	/**
         * <p>Component initialization.</p>
         * @throws java.lang.Exception
         */
	private void jbInit() throws Exception
	{
		// Applet parameters
		String filename = getParameter("filename", null);
		
		// Add line graph 
		data = loadGPXFile(filename);
		// The graph holds this same array, so setCurrentPos reads the values it plots.
		lineGraph.setData(data);
		lineGraph.setXMin(0);
		// Sample count over 60 gives the axis length in minutes; e.g. 600 samples span 0 to 10.
		lineGraph.setXMax(data.length / 60f);
		lineGraph.setAutoYScale(false);
		// With auto scaling off, the y axis stays fixed at 0 to 5.
		lineGraph.setYMax(5f);
		lineGraph.setXTitle("mins");
		lineGraph.setYTitle("ppm");
		lineGraph.setXGridSpacing(1f);
		lineGraph.setYGridSpacing(1f);
		// Auto label spacing is still on, so paint replaces these label spacings.
		lineGraph.setXLabelSpacing(5f);
		lineGraph.setYLabelSpacing(1f);
		
		getContentPane().add(lineGraph);
	}
	
	//Get Applet information
	public String getAppletInfo()
	{
		return "Applet Information";
	}
	
	//Get parameter info
	public String[][] getParameterInfo()
	{
		return null;
	}
	LineGraphBean lineGraph = new LineGraphBean();
	float[] data;
	int currentPos = 0;
	
	public void setCurrentPos(int pos) {
		currentPos = pos;
		// Dropping the buffer forces paint to redraw the marker at the new position.
		bufferImage = null;
		repaint();
	}

	private float[] loadGPXFile(String filename)
	{
		Vector vData = new Vector();
		BufferedReader in = null;
		try {
			URL url = new URL(getDocumentBase(), filename);
			URLConnection connection = url.openConnection();

			InputStream urlData = connection.getInputStream();
			in = new BufferedReader(
				new InputStreamReader(urlData));

			String line;
			while (((line = in.readLine()) != null)) {
				// The value must sit on one line, between an opening tag at the start of the line
				// and a closing tag.
				if (line.startsWith("<sensor>")) {
					// Read CO value
					int pos = line.indexOf("<sensor>");
					if (pos >= 0) {
						// 8 is the length of "<sensor>".
						String temp = line.substring(pos + 8);
						pos = temp.indexOf("</sensor>");
						temp = temp.substring(0, pos);
						float val = Float.parseFloat(temp);
						vData.add(new Float(val));
					}
				}
			}
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			// Values read before an I/O error are kept.
			ioe.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		
		// Convert to float array
		float[] result = new float[vData.size()];
		for (int i=0; i<vData.size(); i++) result[i] = ((Float) vData.elementAt(i)).floatValue();
		
		return result;
	}
		
	protected BufferedImage bufferImage = null;
	
	public void paint(Graphics g) {
		Dimension d = getSize();
		// The buffer is rebuilt only when cleared or when the applet size changes; otherwise the
		// cached image is copied.
		if ((bufferImage == null) || (bufferImage.getWidth(this) != d.width) || (bufferImage.getHeight(this) != d.height)) {
			// Create buffer image
			bufferImage = new BufferedImage(d.width, d.height,BufferedImage.TYPE_INT_RGB);
			Graphics bg = bufferImage.getGraphics();
			
			// Fill with white
			bg.setColor(Color.white);
			bg.fillRect(0,0,bufferImage.getWidth(this),bufferImage.getHeight(this));

			// Draw the linegraph
			lineGraph.paint(bg);
			
			// Draw the current time
			bg.setColor(Color.red);
			int x = lineGraph.getScreenXOfSampleNumber(currentPos);
			bg.drawLine(x, 0, x, d.height);
			
			// Draw CO value, for a sample that was loaded
			if ((data != null) && (currentPos >= 0) && (currentPos < data.length))
				bg.drawString("CO=" + df.format(data[currentPos]) + "ppm", x + 4, 16);
						
			bg.dispose();
		}
			
		g.drawImage(bufferImage, 0, 0, null);
	}
	/**
	 * Calls paint directly, without the background clear that update does by default.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Standalone start: plays the host's part, with the working directory as the document base
	 * and the file named by -Dfilename.
	 */
	public static void main(String[] args) throws Exception {
		LineGraphApplet applet = new LineGraphApplet();
		applet.isStandalone = true;
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		JFrame frame = new JFrame("Line Graph");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(640, 400);
		frame.setVisible(true);
	}
	
}
