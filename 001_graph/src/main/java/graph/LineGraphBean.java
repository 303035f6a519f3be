package graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class LineGraphBean extends BaseGraphBean
{
	public LineGraphBean() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

/**
 * Component initialization.
 *
 * @throws java.lang.Exception
 */
	private void jbInit() throws Exception
	{
	}

	/**
         * Override Paint
         * @param g Graphics
         */
	public void paint(Graphics g)
	{
		// Must run first, so that borders and scales match the current size and data.
		super.paint(g);
		
	    if ((data == null) || (data.length == 0)) return;
				
		// Line drawing variables
		Dimension d = getSize();
		// -1 means no previous sample yet, so the first sample draws no segment.
		int lastX = -1;
		int lastY = -1;
	
		// Get dx in x units
		double xStep = (xMax - xMin)/data.length;
		
		// Set colour
		g.setColor(Color.black);
		
		// Draw line
		for (int i=0; i<data.length; i++)
		{
			// Calculate x			
			int x = (int)(borderX + i*xStep*scaleX);
			// Calculate y			
			int y = d.height - (int)(borderY + data[i] * scaleY);
			// Draw line from last sample to this sample only when lastX set
			if (lastX > 0) g.drawLine(lastX,lastY,x,y);
			lastX = x;
			lastY = y;
		}
	}

    // Get screen X of sample number
	public int getScreenXOfSampleNumber(int sampleNumber) {
		// Returns -1 when there is no data or the sample is past the end. It uses the same xStep
		// as paint, so the marker lines up with the plotted point; e.g. xMax 10 over 600 samples
		// gives a step of 1/60.
		if ((data == null) || (sampleNumber >= data.length)) return -1;
		double xStep = (xMax - xMin)/data.length;
		return (int)(borderX + sampleNumber*xStep*scaleX);
	}
}
