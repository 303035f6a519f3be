package graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;

import javax.swing.JComponent;

/**
 * Base for Bean which implements a graph with Title and labels.
 * @see graph.LineGraphBean for example of how to override the paint method to add a plot.
 */
public class BaseGraphBean extends JComponent
{
	// Custom format objects
	private DecimalFormat dfX = new DecimalFormat("0.0");
	/**
	 * A pattern set through the setters below replaces these defaults.
	 */
	private DecimalFormat dfY = new DecimalFormat("0.0");

	// Data
	protected float[] data = new float[] {0,1,2,3,4};
	
	// Graph titles
	protected String xTitle = "";
	protected String yTitle = "";

	// Graph limits
	protected float xMin = 0;
	protected float xMax = 0;
	protected float yMax = 0;
	
	// If autoYScale then yMax is automatically set to the maximum of the data range
	protected boolean autoYScale = true;
	
	// If auto spacing then label spacing is determined automatically.
	// If false then user can override automatic setting and fix label spacing.
	protected boolean autoXLabelSpacing = true;
	protected boolean autoYLabelSpacing = true;
	
	// Grid lines are drawn every xGridSpacing along the x axis.
	// If zero, no lines are drawn.
	protected float xGridSpacing = 1;
	protected float yGridSpacing = 1;
	
	// Labels are drawn every xLabelSpacing along the x axis.
	// If zero, no labels are drawn.
	protected float xLabelSpacing = 1;
	protected float yLabelSpacing = 1;

	// Paint variables calculated on every paint
	protected double sizeX;
	protected double sizeY;
	protected double borderX;
	protected double borderY;
	protected double scaleX;
	protected double scaleY;
	
	/**
         * Constructor.
         */
	public BaseGraphBean() {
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
         * Set data.
         * @param newData float[]
         */
	public void setData(float[] newData)
	{
		// The array is kept, not copied, so changes the caller makes to it show on the next paint.
		data = newData;
	}
	
	/**
         * Update data point.
         * @param i int Index of data point.
         * @param newValue float New value.
         */
	public void setData(int i, float newValue)
	{
		// A null array or an index past the end leaves data unchanged.
		if ((data == null) || (i >= data.length)) 
			return;

		data[i] = newValue;
	}
	
	/**
         * Set x minimum.
         * @param newXMin float
         */
	public void setXMin(float newXMin)
	{
		xMin = newXMin;
	}
	
	public float getXMin()
	{
		return xMin;
	}
	
	/**
         * Set x maximum.
         * @param newXMax float
         */
	public void setXMax(float newXMax)
	{
		xMax = newXMax;
	}
	
	public float getXMax()
	{
		return xMax;
	}
	
	/**
         * Set yMax for scaling.
         * Only applies when setAutoYScale(false) is called.
         * @param newYMax float
         */
	public void setYMax(float newYMax)
	{
		// Also replaced by the data maximum on each paint when the value is 0 or less.
		yMax = newYMax;
	}
	
	public float getYMax()
	{
		return yMax;
	}
	
	/**
         * If autoscaling is on then yMax is autmatically set to the maximum of the data range.
         * @param newAutoYScale boolean
         */
	public void setAutoYScale(boolean newAutoYScale)
	{
		autoYScale = newAutoYScale;
	}
	
	public boolean isAutoYScale()
	{
		return autoYScale;
	}
	
	/**
         * If autoscaling is true then xLabelSpacing is automatically determined based on
         * xGridSPacing and scaling.
         * Otherwise user can override automatic setting and fix xLabelSpacing.
         * @param newAutoXLabelSpacing boolean
         */
	public void setAutoXLabelSpacing(boolean newAutoXLabelSpacing)
	{
		autoXLabelSpacing = newAutoXLabelSpacing;
	}
	
	public boolean isAutoXLabelSpacing()
	{
		return autoXLabelSpacing;
	}
	
	/**
         * If autoscaling is true then yLabelSpacing is automatically determined based on
         * yGridSPacing and scaling.
         * Otherwise user can override automatic setting and fix yLabelSpacing.
         * @param newAutoYLabelSpacing boolean
         */
	public void setAutoYLabelSpacing(boolean newAutoYLabelSpacing)
	{
		autoYLabelSpacing = newAutoYLabelSpacing;
	}
	
	public boolean isAutoYLabelSpacing()
	{
		return autoYLabelSpacing;
	}
	
	/**
         * Set the graph's x title.
         * @param newXTitle String title drawn to RHS of x axis
         */
	public void setXTitle(String newXTitle)
	{
		xTitle = newXTitle;
	}
	
	public String getXTitle()
	{
		return xTitle;
	}
	
	/**
         * Set the graph's y title.
         * @param newYTitle String title drawn above y axis
         */
	public void setYTitle(String newYTitle)
	{
		yTitle = newYTitle;
	}
	
	public String getYTitle()
	{
		return yTitle;
	}
	
	/**
         * Set the x Grid line spacing.
         * To turn off grid lines set to zero
         * @param newXGridSpacing float
         */
	public void setXGridSpacing(float newXGridSpacing)
	{
		// A value of 0 or less stops the x grid lines, and auto label spacing then starts from 1
		// instead.
		xGridSpacing = newXGridSpacing;
	}
	
	public float getXGridSpacing()
	{
		return xGridSpacing;
	}
	
	/**
         * Set the y Grid line spacing.
         * To turn off grid lines set to zero
         * @param newYGridSpacing float
         */
	public void setYGridSpacing(float newYGridSpacing)
	{
		yGridSpacing = newYGridSpacing;
	}
	
	public float getYGridSpacing()
	{
		return yGridSpacing;
	}
	
	/**
         * Set the x label spacing.
         * Only applies when setAutoXLabelSpacing(false) is called.
         * To turn off labels set label spacing to zero.
         * @param newXLabelSpacing float
         */
	public void setXLabelSpacing(float newXLabelSpacing)
	{
		// On the next paint, a value of 0 or less is replaced by the computed spacing, as is any
		// value while autoXLabelSpacing is true.
		xLabelSpacing = newXLabelSpacing;
	}
	
	public float getXLabelSpacing()
	{
		return xLabelSpacing;
	}
	
	/**
	 * Set the y label spacing.
	 * Only applies when setAutoYLabelSpacing(false) is called.
	 * To turn off labels set label spacing to zero.
	 * @param newYLabelSpacing float
	 */
	public void setYLabelSpacing(float newYLabelSpacing)
	{
		yLabelSpacing = newYLabelSpacing;
	}
	
	public float getYLabelSpacing()
	{
		return yLabelSpacing;
	}
	
	/**
         * Set number format for x scale.
         * e.g. "0.00" gives 0 to 2dp
         * @param newFormat String
         * @see java.text.DecimalFormat constructor.
         */
	public void setNumberFormatXScale(String newFormat)
	{
		// DecimalFormat throws IllegalArgumentException for a bad pattern, and the previous format
		// is then kept.
		dfX = new DecimalFormat(newFormat);
	}
	
	public String getNumberFormatXScale()
	{
		return dfX.toPattern();
	}
	
	/**
         * Set number format for y scale.
         * e.g. "0.00" gives 0 to 2dp
         * @param newFormat String
         * @see java.text.DecimalFormat constructor.
         */
	public void setNumberFormatYScale(String newFormat)
	{
		dfY = new DecimalFormat(newFormat);
	}
	
	public String getNumberFormatYScale()
	{
		return dfY.toPattern();
	}
	
	// Get data Maximum
	private float getDataMax()
	{
		if (data == null) return 0;
		// Starting at 0 means empty or all-negative data gives a maximum of 0, which makes
		// calculateScaling use a scale of 1.
		float max = 0;

		if (data != null) {
			for (int i=0; i<data.length; i++) {
				if (data[i] > max) max = data[i];
			}
		}
		
		return max;
	}
	
	// Calculate dimensions for scaling etc
	private void calculateScaling()
	{
		// Runs at the start of every paint. It overwrites yMax when autoYScale is on or yMax <= 0.
		// It overwrites the label spacings when auto spacing is on or they are <= 0, so setter
		// values are lost in those cases.
		Dimension d = getSize();
		// Basic coords
		sizeX = d.getWidth();
		sizeY = d.getHeight();
		// Borders are a tenth of the width and a fifth of the height, capped at 32 px; e.g.
		// 400x200 gives 32 and 32, 200x100 gives 20 and 20.
		borderX = sizeX / 10d;
		// Give extra border to y so that the top of data does not fill graph
		borderY = sizeY / 5d;
		if (borderX > 32) borderX = 32;
		if (borderY > 32) borderY = 32;
		// If autoscaling calculate max y as data range
		if ((autoYScale) || (yMax <= 0)) yMax = getDataMax();
		// Protect against min and max being the same, or if y = 0
		if ((xMax - xMin > 0) && (Math.abs(yMax) > 0)) {
			// Calculate scale in x direction (pixels per x)
			scaleX = (sizeX - 2*borderX)/(xMax - xMin);
			// Calculate scale in y direction (pixels per y)
			scaleY = (sizeY - 2*borderY)/yMax;
		} else {
			// Set to safe/default value
			scaleX = 1;
			// When xMax <= xMin or yMax is 0, both scales fall back to one pixel per unit, so no
			// division by zero occurs.
			scaleY = 1;
		}
		// If auto spacing then spacing is calculated...
		// ...or if spacing not set then calcualte needed spacing automatically
		if ((xLabelSpacing <= 0) || (autoXLabelSpacing)) calculateXLabelSpacing();
		// Both spacing calls read scaleX and scaleY, so they must follow the scale calculation.
		// Spacing doubles from the grid spacing until labels are 32 px apart on x or 16 px on y;
		// e.g. grid 1 at 5 px per unit gives 8 on x.
		if ((yLabelSpacing <= 0) || (autoYLabelSpacing)) calculateYLabelSpacing();
	}
	
	// Calculate how much space to leave between x labels
	private void calculateXLabelSpacing()
	{
		// Start with Grid Lines
		xLabelSpacing = xGridSpacing;
		// Protect against 0 or negative x grid spacing
		if (xLabelSpacing <= 0) xLabelSpacing = 1;
		// Protect against x scale error
		if (scaleX <= 0) return;
		// Graph labels all numbers, so careful with large numbers!
		while (xLabelSpacing * scaleX < 32)
		{
			// Times by 2 until space between labels is at least 32 screen pixels
			xLabelSpacing = xLabelSpacing * 2;
		}
	}	
	
	// Calculate how much space to leave between y labels
	private void calculateYLabelSpacing()
	{
		// Start with Grid Lines
		yLabelSpacing = yGridSpacing;
		// Protect against 0 or negative y grid spacing
		if (yLabelSpacing <= 0) yLabelSpacing = 1;
		// Protect against y scale error
		if (scaleY <= 0) return;
		// Graph labels all numbers, so careful with large numbers!
		while (yLabelSpacing * scaleY < 16)
		{
			// Times by 2 until space between labels is at least 16 screen pixels
			yLabelSpacing = yLabelSpacing * 2;
		}
	}	

	// Draw graph axes
	protected void drawAxes(Graphics g)
	{
		FontMetrics fm = g.getFontMetrics();
		
		// ** Draw axes with black lines **
		g.setColor(Color.black);
		// The x axis lies at sizeY - borderY, and the y axis runs from there up to borderY.
		g.drawLine((int)borderX,(int)(sizeY - borderY),(int)(sizeX - borderX),(int)(sizeY - borderY)); // x
		g.drawLine((int)borderX,(int)(sizeY - borderY),(int)borderX,(int)borderY); // y		

		// ** Draw axes titles **
		// Draw X title to RHS of x axis
		int textY = (int)(sizeY - borderY) + fm.getHeight();
		// The x title sits on the same text row as the x labels, starting at the right end of the
		// axis.
		if (xTitle != null) g.drawString(xTitle,(int)(sizeX - borderX),textY);
		// Draw Y title above y axis
		if (yTitle != null) g.drawString(yTitle,0,(int)borderY - 2);
	}	
	
	// Draw x labels
	protected void drawXLabels(Graphics g)
	{
		// If label spacing is zero or negative then just return
		if (xLabelSpacing <= 0) return;
		
		FontMetrics fm = g.getFontMetrics();

		// ** Draw x labels **
		g.setColor(Color.black);
		// Labels fall at xMin, xMin + spacing and so on, strictly below xMax; e.g. 0 to 12 with
		// spacing 5 gives 0, 5 and 10.
		double gx = xMin;
		// Position to start drawing text at
		int textY = (int)(sizeY - borderY) + fm.getHeight();
		// Add more labels until gone past x max
		for (gx = xMin; gx < xMax; gx+=xLabelSpacing)
		{
			// Calculate x pixel position on screen
			int x = (int)(borderX + (gx - xMin)*scaleX);
			// Get label as a String
			String text = dfX.format(gx);
			// Calculate number of pixels wide in order to centre the text on the x axis
			int textX = fm.stringWidth(text)/2;
			// Draw text
			g.drawString(text, x - textX,textY);
			// Draw x axis tick mark
			g.drawLine(x,(int)(sizeY - borderY),x,(int)(sizeY - borderY) + 4);
		}
	}
	
	// Draw y labels
	protected void drawYLabels(Graphics g)
	{
		// If label spacing is zero or negative then just return
		if (yLabelSpacing <= 0) return;
		
		FontMetrics fm = g.getFontMetrics();

		// ** Draw y labels **
		g.setColor(Color.black);
		// The y range always starts at 0. Each label is shifted down by half the font ascent so
		// the number centres on its value.
		double gy = 0;
		// Position to start drawing text at
		int textY = fm.getAscent()/2;
		// Add more labels until gone past y max
		for (gy = 0; gy < yMax; gy+=yLabelSpacing)
		{
			// Calculate y pixel position on screen
			int y = (int)(sizeY - borderY - gy*scaleY);
			// Get label as a String
			String text = dfY.format(gy);
			// Calculate number of pixels wide in order to right justify the text against the y axis
			int textX = (int)borderX - fm.stringWidth(text) - 1;
			// Draw text
			g.drawString(text, textX,y + textY);
		}
	}
	
	// Draw x grid lines
	protected void drawXGridLines(Graphics g)
	{
		// Zero or negative spacing means no grid lines
		if (xGridSpacing <= 0) return;
		// The first line is one spacing in from the y axis, and no line is drawn at xMax itself.
		double gx = xMin + xGridSpacing;
		// Contine drawing grid line every gridSpacing units
		while (gx < xMax)
		{
			int x = (int)(borderX + (gx - xMin)*scaleX);
			// ** Draw x grid lines **
			g.setColor(Color.lightGray);
			g.drawLine(x,(int)(sizeY - borderY),x,(int)borderY);

			gx += xGridSpacing;
		}
	}
	
	// Draw y grid lines
	protected void drawYGridLines(Graphics g)
	{
		// Zero or negative spacing means no grid lines
		if (yGridSpacing <= 0) return;
		// The first line is one spacing above the x axis, and no line is drawn at yMax itself.
		double gy = yGridSpacing;
		// Contine drawing grid line every gridSpacing units
		while (gy < yMax)
		{
			int y = (int)(sizeY - borderY - gy*scaleY);
			// ** Draw y grid line **
			g.setColor(Color.lightGray);
			// Start line at RHS of y axis
			g.drawLine((int)borderX + 1,y,(int)(sizeX - borderX),y);
			gy += yGridSpacing;
		}
	}
	
	/**
         * Override Paint
         * @param g Graphics
         */
	public void paint(Graphics g)
	{
		// ** Calculate variables for painting **
		calculateScaling();
		
		// ** Draw X and Y axes **
		drawAxes(g);

		// Axes are drawn even without data, while grid lines and labels are not.
		if ((data == null) || (data.length == 0)) return;
		
		// ** Draw grid lines **
		drawXGridLines(g);
		drawYGridLines(g);
		
		// ** Draw labels **
		drawXLabels(g);
		drawYLabels(g);
	}
}
