/*
 * Draws a weight-versus-time graph for a chosen period, with a weight scale on the left, a BMI
 * scale on the right and colored BMI bands behind the curve. setGraph stores a WeightInfo and its
 * tick and solution arrays, then repaints. paintComponent always draws the frame, titles and x
 * ticks, and draws labels, bands, the day-by-day curve and an optional straight trend line only
 * once that info is set. A click opens a dialog to pick the period, records it and calls the
 * response() hook. The panel can also print itself as one page.
 */
package dalvizo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import weight.WeightApplet;
import weight.WeightInfo;

public class WeightApplGraphBox extends JPanel implements Printable {
	private final boolean DEBUG = false;
	final int OFFSETX = 60;    // left offset for x grid line
	final int OFFSETY = 20;	   // upper offset for y grid line
	final int LENGTH = 360;    // length of graph
	final int WIDTH = 200;     // width of graph
	Font defaultFont = null;
	Font smallFont = null;

	String title = "Weight (lbs)";
	WeightInfo info;
	int [] yGrid;
	double[] solution;
	Vector<Double> actualWeights;
	boolean print = false;
	boolean useLine = false;
	double slope;

	/**
	 * Period the click dialog starts from; setGraph copies it from the WeightInfo and the mouse
	 * listener overwrites it, but drawing always reads info.years instead.
	 */
	private int years = DalviZo.HALF_YEAR;

	final Color obeseColor = new Color(0xff4848);
	final Color overweightColor = new Color(0xffcc46);
	final Color normalColor = new Color(0x8bfea8);
	final Color underweightColor = new Color(0xeebbee);
	final Color blueColor = new Color(0x0000cc);
	final Color greenColor = new Color(0x00ff00);
	final Color redColor  = new Color(0xff0000);

	public WeightApplGraphBox(String title) {
		this.title = title;
		setBorder(BorderFactory.createLineBorder(Color.gray));
		addMouseListener(new GraphMouseListener());	
	}
	public WeightApplGraphBox() {
		this("Weight (lbs)");
	}
	
	//Preferred 460 x 260
	public Dimension getPreferredSize() {
		// Leaves OFFSETX on the left, 2*OFFSETY on the right for the BMI labels, OFFSETY above the
		// plot and 2*OFFSETY below it for the x labels.
		return new Dimension(OFFSETX + LENGTH + 2*OFFSETY, OFFSETY*2 + WIDTH + OFFSETY);
	}
	
	/** Draw the graph, labels, etc. (calls super.paintComponent first) */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawInit(g);
		drawTitles(g);
		drawXGrid(g);
		// Before setGraph has run there are no tick arrays, so only the empty frame, titles and x
		// ticks are drawn.
		if (info == null) {
			return;
		}
		drawXLabels(g);
		drawYLabels(g);
		drawYBMILabels(g);
		drawRegions(g);
		drawGraph(g);
        if (useLine) {
			drawLine(g);
        }
}
	
	public void setTitle(String title) {
		this.title = title;
		repaint();
	}
	

	/** Set up the fonts and draw the blank graph area with its border */
	private void drawInit(Graphics g) {
		if (defaultFont == null) {
			defaultFont = g.getFont();
			smallFont = new Font("Monospaced", Font.PLAIN, 12);
		}
		g.setColor(Color.WHITE);
		// Fill and border sit one pixel outside the plot, so lines drawn at OFFSETX through
		// OFFSETX + LENGTH stay inside the box.
		g.fillRect(OFFSETX - 1, OFFSETY - 1 , LENGTH + 2, WIDTH + 2);
		g.setColor(Color.BLACK);
		g.drawRect(OFFSETX - 1, OFFSETY - 1 , LENGTH + 2, WIDTH + 2);
	}
	
	/** Draw the Titles at top of graph */
	private void drawTitles(Graphics g) {
		if (title == null) {
			return;
		}
		g.drawString(title, OFFSETX - 5, OFFSETY - 5);
		g.drawString("BMI" , OFFSETX + LENGTH - 20, OFFSETY - 5);		
	}
	

	/** Draw the grid on the x axis */
	private void drawXGrid(Graphics g) {
		for (int i = 1; i < 12; i++) { 
			// Eleven ticks every LENGTH/12 = 30 px, just below the box; positions 0 and 12 are
			// left out because the border already marks them.
			g.drawLine(OFFSETX + i*LENGTH/12, OFFSETY + WIDTH + 3, OFFSETX + i*LENGTH/12, OFFSETY + WIDTH + 7);
		}
	}
	
	/** Draw the labels on the x axis */
	private void drawXLabels(Graphics g) {
		g.setFont(smallFont);
		
		if (info.years == DalviZo.HALF_YEAR) { // half year: one label per month
			for (int i = 0; i <= 6; i++) {
				g.drawString(i + "", OFFSETX + i * LENGTH/6 - 3, OFFSETY + WIDTH + 17);
			}
		} else {
			// Longer periods get 13 labels 30 px apart, each i*years months, so 3 years gives 0,
			// 3, ..., 36; the 3 or 6 px shift centers one- or two-digit numbers on their tick.
			for (int i = 0; i <= 12; i++) {
				int month = i*info.years;
				g.drawString(month + "", OFFSETX + i*LENGTH/12 - ((month < 10) ?  3 : 6), OFFSETY + WIDTH + 17);
			}
		}
		g.setFont(defaultFont);
		// The print flag, true only inside print(), keeps the click hint off paper.
		g.drawString("Month    " + (print ? "" : "(click graph to change period)"), 
				OFFSETX + 30, OFFSETY + WIDTH + 32);
	}

	/** Draw grid labels on y axis (lowest weight at bottom) */
	private void drawYLabels(Graphics g) {
		g.setFont(smallFont);
		// Label i sits i*ticInterval px above the bottom; five ticks give 200/4 = 50 px steps, and
		// integer division drops any remainder.
		int ticInterval = WIDTH / (yGrid.length - 1);
		for (int i = 0; i < yGrid.length; i++) {
			g.drawString(yGrid[i] + "",
					OFFSETX - 30, OFFSETY + WIDTH + 3 - i * ticInterval);
		}
		g.setFont(defaultFont);
	}
	/** Draw grid labels on y axis for corresponding BMI */
	private void drawYBMILabels(Graphics g) {
		g.setFont(smallFont);
		
		double ht = info.h;
		if (info.isUS) { // inches 
			// Height is converted first so BMI gets units that match the isUS flag.
			ht = ht * WeightApplet.CM_TO_IN;
		}
		
		int ticInterval = WIDTH / (yGrid.length - 1);
		for (int i = 0; i < yGrid.length; i++) {
			   // info.yTics is the same array setGraph stored in yGrid, so each BMI label lines up
			   // with the weight label at its height.
			   double bmi = WeightApplet.BMI(ht, info.yTics[i], info.isUS);
			g.drawString(WeightApplet.decFormat.format(bmi),
					OFFSETX + LENGTH + 3, OFFSETY + WIDTH + 3 - i*ticInterval);
		}
		g.setFont(defaultFont);	
	}
	
	/** Draw healthy zones in shades of color */
	private void drawRegions(Graphics g) {
		double ht = info.h;
		if (info.isUS) { // inches 
			ht = ht * WeightApplet.CM_TO_IN;
		}
		double BMILow = WeightApplet.BMI(ht, info.yTics[0], info.isUS);
		double BMIHigh = WeightApplet.BMI(ht, info.yTics[info.yTics.length - 1], info.isUS);
		double range = BMIHigh - BMILow;
		int offset = WIDTH;

		// Bands go from the heaviest category down: each call fills from the previous boundary to
		// its own threshold and returns that pixel height as the next band's top.
		offset = drawRegion(offset, WeightApplet.OBESE, BMILow, obeseColor, range, g);
		offset = drawRegion(offset, WeightApplet.OVERWEIGHT, BMILow, overweightColor, range, g);
		offset = drawRegion(offset, WeightApplet.NORMAL, BMILow, normalColor, range, g);
		// A BMI of -1.0 lies below any value on the scale, so its height clamps to 0 and the
		// underweight band fills to the bottom.
		offset = drawRegion(offset, -1.0, BMILow, underweightColor, range, g);

		g.setColor(Color.WHITE);
	}
	
	private int drawRegion(int offset, double BMI, double BMILow, Color color, double range, Graphics g) {
		int weightTic;
		// Pixel height of the threshold above the bottom: with BMILow 20 and range 20 there are 10
		// px per BMI unit, so a threshold of 30 maps to 100.
		weightTic = (int) ((BMI - BMILow) * (WIDTH/range));
		// A threshold above the current top draws nothing, and the next band then starts from the
		// same top.
		if (weightTic > offset) {
			weightTic = offset;
		}
		if (weightTic < offset ) {
			g.setColor(color);
			if (weightTic < 0) {
				weightTic = 0;
			}
			// Covers pixel rows from offset down to weightTic inclusive, hence the +1.
			g.fillRect(OFFSETX, OFFSETY + WIDTH - offset,
					LENGTH + 1, offset - weightTic + 1);
		}
		return weightTic; 
	}

	
	
	
	/**
	 * Stores references to info's arrays rather than copies, so later changes to them show on the
	 * next repaint.
	 */
	public void setGraph(WeightInfo info, boolean useLine, double slope) {
		this.info = info;
		years = info.years;
		solution = info.solution;
		yGrid = info.yTics;
		actualWeights = info.actualWeights;
		this.useLine = useLine;
		this.slope = slope;
		repaint();
	}
	/** Helper method to draw graph in the intermediate period (ex: monthly
	 * intervals) */
	private void drawGraph(Graphics g) {
		g.setColor(blueColor);
		int base = yGrid[0]; // in kg 
		
		double range = yGrid[yGrid.length - 1] - yGrid[0]; 
		// Pixels per weight unit; ticks spanning 100 to 200 give 200/100 = 2 px per unit.
		double scale = WIDTH/range;

		g.setColor(greenColor);
		
		// The period is 180 days for half a year, else years*360 days; info.getLast() cuts the
		// curve short when fewer days are available.
		int iterations = (info.years == DalviZo.HALF_YEAR) ? 180 : info.years*360;
		int maxIterations = Math.min(info.getLast(), iterations);
		
		g.setColor(Color.LIGHT_GRAY);
		int ticInterval = WIDTH / (yGrid.length - 1);
		// Inner horizontal grid lines only, since the bottom and top ticks fall on the border.
		for (int i = 1; i < info.yTics.length - 1; i++) {
			g.drawLine(OFFSETX+1,
				OFFSETY + WIDTH - i*ticInterval,
				OFFSETX + LENGTH-1,
				OFFSETY + WIDTH - i*ticInterval);
		}
		
		if (info.years == DalviZo.HALF_YEAR) {	
			for (int i = 1; i < 6; i++) { // one line per month
				// Half a year puts a line every 60 px, one 30-day month at 2 px per day.
				g.drawLine(OFFSETX +  i*LENGTH/12*2, OFFSETY + WIDTH-1, 
						OFFSETX + i*LENGTH/12*2, OFFSETY + 1);
			}
		} else {
			for (int i = 1; i < 12; i++) {
				g.drawLine(OFFSETX +  i*LENGTH/12, OFFSETY + WIDTH-1, 
						OFFSETX + i*LENGTH/12, OFFSETY + 1);
			}
		}
		
		g.setColor(blueColor);
		for (int i = 0; i <= maxIterations; i++) {	
			if (info.years == DalviZo.HALF_YEAR || (i % info.years) == 0) { // every day for half year, else every years-th day
	
				// Height in pixels above the bottom, rounded down.
				int y = (int) Math.floor((WeightApplet.getWeight(solution[i], info.isUS) - base)*scale);
				if (info.years == DalviZo.HALF_YEAR) { // double width = 2 pixels per day
					// Each point is a 2-pixel-tall vertical segment, so the curve stays visible.
					g.drawLine (i*2 + OFFSETX, OFFSETY + WIDTH - y - 1, 
									 i*2 + OFFSETX, OFFSETY + WIDTH - y);
					// Day 180 lands on x = 360, the right border, so its second pixel is skipped.
					if (2*i < LENGTH) { // don't draw past end of graph
						g.drawLine (i*2 + 1 + OFFSETX, OFFSETY + WIDTH - y - 1, 
								 i*2 + 1 + OFFSETX, OFFSETY + WIDTH - y);
					}	
				} else {
					// Longer periods give one pixel column per years days, so 2 years of 720 days
					// spans 720/2 = 360 px.
					g.drawLine (i/info.years + OFFSETX, OFFSETY + WIDTH - y - 1, 
							 i/info.years + OFFSETX, OFFSETY + WIDTH - y);
				}

			}
		}

		g.setColor(Color.BLACK);

	}
	
	/**
	 * Draws a straight trend from solution[0] rising by slope per day over the whole period,
	 * whatever getLast() returns.
	 */
	private void drawLine(Graphics g) {
		g.setColor(redColor);
		// straight line
		int base = yGrid[0]; // in kg 
			
		double range = yGrid[yGrid.length - 1] - yGrid[0]; 
		double scale = WIDTH/(range);
		int y;
		int iterations = (info.years == DalviZo.HALF_YEAR) ? 180 : info.years*360;
		for (int i = 0; i <= iterations; i++) {
			if (info.years == DalviZo.HALF_YEAR || (i % info.years) == 0) {
				double lineValue = WeightApplet.getWeight(solution[0] + slope*i,info.isUS);
				// Stops at the first day the line leaves the weight scale, so it ends at the top
				// or bottom edge instead of running outside the box.
				if (lineValue < yGrid[0] || lineValue > yGrid[yGrid.length - 1]) {
					break;
				}
				y = (int) Math.floor((lineValue - base)*scale);
				if (info.years == DalviZo.HALF_YEAR) { // double width = 2 pixels per day
					g.drawLine (i*2 + OFFSETX, OFFSETY + WIDTH - y - 1, 
									 i*2 + OFFSETX, OFFSETY + WIDTH - y);
					if (2*i < LENGTH) { // don't draw past end of graph
						g.drawLine (i*2 + 1 + OFFSETX, OFFSETY + WIDTH - y - 1, 
								 i*2 + 1 + OFFSETX, OFFSETY + WIDTH - y);
					}	
				} else {
					g.drawLine (i/info.years + OFFSETX, OFFSETY + WIDTH - y - 1, 
							 i/info.years + OFFSETX, OFFSETY + WIDTH - y);
				}
			}
		}
		g.setColor(Color.BLACK);
	}
	
	Object[] possibilities = {"4 years", "3 years", "2 years", "1 year", "Half year"};

	/**
	 * One pane is built and reused on every click.
	 */
	JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, possibilities);
	/** Respond to mouse click to determine what period to use (ex: month) */
	class GraphMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {		
			// Preselects the current period: half a year maps to index 4, otherwise to 4 - years,
			// so 1 year is index 3 and 4 years is index 0.
			pane.setInitialValue(possibilities[(years == DalviZo.HALF_YEAR) ? 4 : (4 - years)]);
			pane.setOptionType(JOptionPane.DEFAULT_OPTION);
			JDialog dialog = pane.createDialog(WeightApplGraphBox.this, "Select number of Years");
			// The dialog is modal, so setVisible blocks until it closes.
			dialog.setVisible(true);
			dialog.dispose();

			// Closing the dialog, by its title bar or by Escape, leaves null or CLOSED_OPTION.
			if (!(pane.getValue() instanceof String)) {
				return;
			}
			String s = (String) pane.getValue();
			int newYears = 0;
			if (s.equals("Half year")) {
				newYears = DalviZo.HALF_YEAR;
			}
			if (s.equals("1 year")) {
				newYears = 1;
			} else if (s.equals("2 years")) {
				newYears = 2;
			} else if (s.equals("3 years")) {
				newYears = 3;
			} else if (s.equals("4 years")) {
				newYears = 4;
			} 
			if (newYears == years) { // no changes
				return;
			}

			// Only the period field changes here; the graph keeps drawing info.years until
			// setGraph is called with new data.
			years = newYears; 
			response();
		}
	}

/** Method to allow subclass to respond to change in period */
public void response() {
}

public int getYears() {
	return years;
}
@Override
public int print( Graphics g, PageFormat pf, int page)
     throws PrinterException {

   if ( page > 0 ) { /* We have only one page, and 'page' is zero-based */
	   return Printable.NO_SUCH_PAGE;
   }

   Graphics2D g2d = (Graphics2D)g;
   // Moves the origin to the page's printable area.
   g2d.translate(pf.getImageableX(), pf.getImageableY());
   print = true;
   RepaintManager currentManager = RepaintManager.currentManager(this);
   // With double buffering off, painting goes straight to the printer graphics rather than an
   // offscreen buffer; it is switched back on afterwards.
   currentManager.setDoubleBufferingEnabled(false);
   paintComponent(g2d);
   currentManager.setDoubleBufferingEnabled(true);
   print = false;
   return Printable.PAGE_EXISTS;
}
	
public void printGraph(){
	PrinterJob job = PrinterJob.getPrinterJob();
	job.setPrintable(this); 
	// printDialog returns false when the user cancels, and then nothing is printed.
	boolean ok = job.printDialog();
	if (ok) {
	    try {
	         job.print(); 
	    } catch (PrinterException ex) {
	    	// A failed print is reported in a message box instead of being thrown.
	    	JOptionPane.showMessageDialog(this, "The graph could not be printed: " + ex.getMessage());
	    }
	}
}
}
