package graph;

import java.awt.Color;
import java.awt.Graphics;

public class BarGraphBean extends BaseGraphBean
{
	public BarGraphBean() {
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
         * Override paint method.
         * @param g Graphics
         */
	public void paint(Graphics g)
	{
		// Must stay first: it recomputes sizeY, borderX, borderY, scaleX and scaleY, which the bar
		// positions below read.
		super.paint(g);

		if ((data == null) || (data.length == 0)) {
			return;
		}

		// Get bar width in x units
		double xStep = (xMax - xMin)/data.length;
		
		// Set colour
		g.setColor(Color.blue);
		
		// Work out bar width - minus 1 pixel between bars
		int barXPixels = (int)(xStep * scaleX - 1);
		// Check minimum
		if (barXPixels < 1) barXPixels = 1;

		// Plot bars
		for (int i=0; i<data.length; i++)
		{
			// Calculate x			
			int x = (int)(borderX + i*xStep*scaleX);
			// Calculate y			
			int barHeightPixels = (int) (data[i] * scaleY);
			// Bars rise from the x axis at sizeY - borderY, so the top edge is the axis minus the
			// bar height.
			g.fillRect(x,(int) (sizeY - borderY - barHeightPixels),barXPixels,barHeightPixels);
		}
	}

}
