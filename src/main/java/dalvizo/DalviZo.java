package dalvizo;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import weight.ChoiceBox;
import weight.ParmBox;
import weight.WeightApplet;
import weight.WeightInfo;

/**
 * Calculates changes in weight given input food intakes.
 * Subject gender, age, height and weight are inputs.
 */
@SuppressWarnings("serial")
public class DalviZo extends JFrame {
	
	/** Turns debug messages off.*/
	private static final boolean DEBUG = false;

	
	private final static long serialVersionUID = 1L;
	
	/** Version number.*/
	static public final String VERSION = "2.3";
	/** Minor revision number.*/
	static public final String MINOR_VERSION = ".2";
	/** Month of last version.*/
	static public final String VERSION_MONTH = "January";
	/** Year of last version.*/
	static public final String VERSION_YEAR = "2013";
	/** Version date.*/
	static public final String VERSION_DATE =  VERSION_MONTH + ", " + VERSION_YEAR;
	
	/** New line for this application.*/
	public static final String NL = System.getProperty("line.separator") + " ";
	/** Error margin for the graph.*/
	public static final double GRAPH_ERROR = .125/12.0;
	/** Upper deviation for the graph.*/
	public static final double GRAPH_ERROR_UPPER = 6.0/12.0;
	/** Lower deviation for the graph.*/
	public static final double GRAPH_ERROR_LOWER = 12.0/12.0;
	
	/** Default choice for country units.*/
	private boolean isUS = true;
	/** Initial Weight in kg (140 lbs).*/
	private double W0 = WeightApplet.INIT_WT*WeightApplet.LBS_TO_KG;
	/** Height in cm.*/
	private double H = WeightApplet.INIT_HT/WeightApplet.CM_TO_IN; // 5'5"
	/** Age.*/
	private int A = WeightApplet.INIT_AGE;
	/** Gender of patient. @see ChoiceBox */
	private boolean isFemale = true;
	/** Years to graph (-1 is six months).*/
	static final int HALF_YEAR = -1;
	/**
	 * HALF_YEAR gives a span of 182 days, or 26 weekly rows.
	 */
	private int YEARS = HALF_YEAR;
	
	/** Solution length in days. */
	private int TMAX = YEARS == HALF_YEAR ? 182 : 364*YEARS;
	
	/** Calorie reduction (not used in the calculation). */
	private double CalRed = 500.0;
	
	/** The intake of calories per day.*/
	private int CalorieIntake = 1800;
	
	/** The caloric intake required to maintain a steady weight.*/
	private double ci = 0.0;
	
	/** The caloric intake per day, one entry per week (209 weeks). This is the raw number the user entered. */
	private int[] calorieIntake =  new int[209];
	
	/** The solution from the source data. */
	private WeightInfo info;
	
	/** Did the data change? Starts at -1. After the first calculation the value is 0 (so command Exit does not ask).*/
	private int fileModifiedKtr = -1;
	
	/** Use Joules as units if true.*/
	private static final boolean DEFAULT_JOULE = false;
	private boolean useJoule = DEFAULT_JOULE;
	
	/** Conversion from megajoules to calories. Used as conversion * number of MJ's = calories.*/
	private static final double MJ_TO_CALORIES = 238.8458966275;
	/** Conversion from calories to megajoules. Used as conversion * number of calories = MJ's.*/
	private static final double CALORIES_TO_MJ = 1.0/MJ_TO_CALORIES;

	/** Use linear approx. */
	private boolean useLine = false;
	/** Slope of linear line in kg/day. */
	private double slope = 0.0;
	// Panels:
	
	/** The main panel containing associated sub-panels.*/
	private WeightApplPanel weightPanel;
	/** The boxes for gender and units. */
	private GenderBox genderBox;
	/**The box for setting units (US and metric).*/
	private UnitBox unitBox;
	/** The box for entering in weight information.*/
	private WeightBox weightBox;
	/** The box for entering in height information.*/
	private HeightBox heightBox;
	/** The box for entering in age of the patient.*/
	private ParmBox ageBox;
	/** The box for displaying results in table form. */
	private TableBox tableBox;
	/** The chart box for displaying results in a graph.*/
	private GraphingBox graphBox;
	
	// timer stuff:
	private Timer timer;
	private TimerListener timerListener;
	private boolean calculate = false;
	/**
	 * Tells the class that information has been sufficiently changed so that a call to the calculation routines is called. The {@link TimerListener}
	 * is instantiated to call the calculation.
	 */
	private void resetTimer(){
		// Every input change comes through here. Restarting the 1 second timer means a burst of
		// edits leads to a single calculation, one second after the last edit.
		calculate = true;
		timer.restart();
	}

	private JMenu 
		applMenu, optionMenu, helpMenu;
	private JMenuItem 
		// optionMenu
		lineItem, jouleItem;

	private ApplLis applLis;
	private PrintLis printLis;
	private JouleLis jouleLis;
	private LineLis lineLis;
	HelpLis helpLis;
	

	static final String 
		NAME									= "Weight Loss Calculator ";
	private static final String 
		NEW 									= "New",
		PRINT									= "Print...",
		LINE									= "Show 3500 Calorie Rule",
		NO_LINE								= "Hide 3500 Calorie Rule",
		JOULE 								= "Show intake in MJ",	
		NO_JOULE							= "Show intake in calories",
		EXIT 									= "Exit",
		WEB 									= "Help on the Web",
		ABOUT 								= "About Weight Loss Calculator",
		COPYRIGHT 						= "Copyright",
		
		// messages to user
		INTRO_URL							= "http://www.calculators.example/sswcp/",
		BROWSER_MSG						= "<html>Can't load the browser. \nThe help page can be found at "+INTRO_URL,
		ABOUT_MSG							= "<html><b>Weight Loss Program version " + VERSION + MINOR_VERSION + "</b></html>\n" + VERSION_DATE + 				
																									"\n     Alex Morgan, Jamie Rivers",
		COPY_MSG							= "<html><b>Weight Loss Program &copy; "+VERSION_YEAR+" Alex Morgan, Jamie Rivers." +
																	"\n\nAll rights reserved",
		COPYRIGHT_MSG 		= "Weight Loss Program (" + VERSION + MINOR_VERSION + ") Copyright (c) "+VERSION_YEAR+" " +
																	"Alex Morgan, Jamie Rivers. All rights reserved";
	
	/**
	 * The main applet panel containing and formatting sub-panels.
	 */
	class WeightApplPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Assembles the panel and calls the functions to populate and paint the data.
		 */
		public WeightApplPanel() {
			
			// add boxes to panel.
			// genderBox goes upper left.
			genderBox = new GenderBox();
			unitBox = new UnitBox();
			JPanel genderUnits = new JPanel(new GridLayout(2,1));
			genderUnits.add(genderBox); genderUnits.add(unitBox);
			add(genderUnits);
			// ageBox goes below it.
			ageBox = new AgeBox(); add(ageBox);
			
			// weight and height go below that.
			JPanel weightHeights = new JPanel(new GridLayout(1,2));
			weightBox = new WeightBox(); 
			heightBox = new HeightBox();
			weightHeights.add(weightBox); weightHeights.add(heightBox);
			add(weightHeights);
			// graphs in the largest area.
			graphBox = new GraphingBox();
			add(graphBox);
			// table goes below the graph.
			tableBox = new TableBox(YEARS);
			add(tableBox);
				
			setPreferredSize(new Dimension(950,500));
			setMaximumSize(getPreferredSize());
			// timer goes off with a 1 second delay after the last change.
			
			timerListener = new TimerListener();
			// This is the only place the timer is assigned, and resetTimer needs it.
			timer = new Timer(1000, timerListener);
			
			// The first result is computed directly rather than through the timer. The graph and
			// table both read info, so performCalc must run before them.
			performCalc();
			showGraph();
			showTable();

		} // end constructor.
	} // end class WeightApplPanel
	
	/**
	 * The constructor sets up the initial frame (main window). The calculations are done in the WeightApplPanel.
	 */
	@SuppressWarnings("static-access")
	public DalviZo() {
		// Week 0 always starts with the default intake. Every other week starts at -1, meaning
		// "carry the previous week's intake forward".
		calorieIntake[0] = CalorieIntake;
		for(int i = 1; i < calorieIntake.length; i++){
			calorieIntake[i] = -1;
		}
		
		applLis = new ApplLis();
		printLis = new PrintLis();
		jouleLis = new JouleLis();
		lineLis = new LineLis();
		helpLis = new HelpLis();
		
		try {
			// If the system look and feel cannot be set, the program prints the error and exits.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println(e);
			System.exit(0);
		}
		
		setTitle(NAME);		

		JMenuBar menu = new JMenuBar();
		applMenu = new JMenu();		
		applMenu.setText("Application");
		applMenu.addSeparator();		
		JMenuItem item = new JMenuItem();
		item.setText(NEW);
		item.setActionCommand(NEW);
		item.addActionListener(applLis);
		applMenu.add(item);
		
		item = new JMenuItem();
		item.setText(PRINT);
		item.setActionCommand(PRINT);
		item.addActionListener(printLis);
		applMenu.add(item);
		
		applMenu.addSeparator();		
		item = new JMenuItem();
		item.setText(EXIT);
		item.setActionCommand(EXIT);
		item.addActionListener(applLis);
		applMenu.add(item);		
		menu.add(applMenu);

		optionMenu = new JMenu();
		optionMenu.setText("Options");
		
		jouleItem = new JMenuItem();
		jouleItem.setText(JOULE);
		jouleItem.addActionListener(jouleLis);
		optionMenu.add(jouleItem);
		
		lineItem = new JMenuItem();
		lineItem.setText(LINE);
		lineItem.addActionListener(lineLis);
		optionMenu.add(lineItem);
		
		menu.add(optionMenu);

		helpMenu = new JMenu();
		helpMenu.setText("Help");
		item = new JMenuItem();
		item.setText(WEB);
		item.setActionCommand(WEB);
		item.addActionListener(helpLis);
		helpMenu.add(item);

		item = new JMenuItem();
		item.setText(ABOUT);
		item.setActionCommand(ABOUT);
		item.addActionListener(helpLis);
		helpMenu.add(item);

		item = new JMenuItem();
		item.setText(COPYRIGHT);
		item.setActionCommand(COPYRIGHT);
		item.addActionListener(helpLis);
		helpMenu.add(item);

		menu.add(helpMenu);
		setJMenuBar(menu);
		
   	// The window does not close by itself. Closing goes through WinLis and closeDialog, so the
   	// user can be asked first.
   	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); 
   	addWindowListener(new WinLis());
   	
		weightPanel = new WeightApplPanel();
		weightPanel.setOpaque(true);
		setContentPane(weightPanel);
		setBounds(50,50,0,0);
		pack();
		setVisible(true);
	} // end constructor
	

	/**
	 * Calls the daily rate calculation and solution array functions.
	 * The fixed parameter values are defaults.
	 */
	private void performCalc() {
		showParms();
		boolean // use the given F0 or TEE0
			useF0=false, useTEE0=false;
		double // the given TEE0 and F0
			TEE0Input=0.0, F0Input=0.0,
			P1=1.0, P2=1.0, P3=1.0, P4=1.0,
			T1 = 3.0, T2 = 4.0, T3 =5.0;
			
		// compute the baseline metabolic rate.
		ci = MyFunctions.computeci(W0,isFemale);
		// use caloric intake as entered.
		if(useLine){
			// The 3500 calorie rule uses only the week 0 intake. The daily gap is turned into
			// pounds per day, then kilograms per day. For example, 1800 against ci = 2300 gives
			// -500/3500 = -0.143 lb, or about -0.065 kg per day.
			slope = (calorieIntake[0] - ci)/3500.0 * WeightApplet.LBS_TO_KG;
		}
		// use reduced caloric intake (increment weeks) as entered.
		double CurrentCI = -1.0;
		// populate the array of reductions in baseline energy requirements:
		double reduc[] = new double[TMAX+1];
		// Intakes are stored per week and the model runs per day, so day i reads week i/7 (day 15
		// uses week 2). A -1 week keeps the previous intake. With 209 weekly slots, 4 years is the
		// most this can index: 364*4 = 1456 days, and 1456/7 = 208.
		for(int i = 0; i < reduc.length; i++){
			// intakes are weekly, the calculation is daily.
			if(i%7 == 0 && calorieIntake[i/7] != -1){
				CurrentCI = calorieIntake[i/7];
			}
			// This is the percent cut below the maintenance intake. For example, ci = 2000 and an
			// intake of 1800 gives 10.0. An intake above ci gives a negative value.
			reduc[i] = (1.0-CurrentCI/ci)*100.0;
		}
		
		// calc the daily rate arrays (plus 1):
		// This is the gender code passed to solutionArray: 1 for female, 0 for male.
		int GENDER = isFemale ? 1 : 0;
		double[][] soln = MyFunctions.solutionArray(W0, GENDER, A, H, TMAX, reduc, 0,
				T1, T2, T3, 
				P1, P2, P3, P4, useF0, F0Input, useTEE0, TEE0Input);
		// initialize info, for later display:
		info = new WeightInfo(soln[0], H, isUS, YEARS, null);
		// check for BMI<18.5
		if(info.getLast() < TMAX){
			// A final day before TMAX means the solution stopped early, at the BMI limit.
			showMessage("BMI reached is below "+WeightApplet.decFormat.format(WeightApplet.MIN_BMI)+"."+NL+"Calculation halted.", "");
		}
		// This starts at -1, so the calculation in the constructor brings it to 0. Exit and New
		// only ask for confirmation after a later calculation or a table edit has raised it above
		// 0.
		fileModifiedKtr++;
	}

	/**
	 * Displays the weight table with values from the current weight calculation. Calorie intake comes from the values displayed in the table. 
	 */
	private void showTable(){

		int currentCalorie = -1;
		// This is the last whole week that has a solution. Days after getLast() are never read.
		int upperLimit = info.getLast()/7;
		double initWeight = WeightApplet.getWeight(info.solution[0],isUS);
		double lastWeight = WeightApplet.getWeight(info.solution[upperLimit*7],isUS);
		// true if the patient has lost (or kept) weight.
		boolean lostWeight = (initWeight - lastWeight) >= 0;
		tableBox.setLabels(lostWeight);
		// There is one row per week: 0..26 for half a year, or 0..52*years. The row index is also
		// the index into calorieIntake.
		for(int i = 0; i <= (info.years==HALF_YEAR ? 26 : info.years*52); i++){
			// This collapses repeated intakes. An entry equal to the intake already in force is
			// cleared to -1, so only real changes are kept. The next calculation gives the same
			// result either way. Week 0 is never cleared because currentCalorie starts at -1.
			if(calorieIntake[i] != -1){
				int inTake = currentCalorie;
				currentCalorie = calorieIntake[i];
				// an unchanged intake is not kept as a new entry.
				if(calorieIntake[i] == inTake){
					calorieIntake[i] = -1;
				}
			}
			// Intake is stored in calories and only converted for display. For example, 1800 *
			// CALORIES_TO_MJ is about 7.54 MJ.
			String intakeString = " "+((useJoule) ? WeightApplet.decFormat.format(currentCalorie*CALORIES_TO_MJ) : currentCalorie);
			String weightStr = "-";
			String percentLossStr = "-";
			double wtMetric = 0.0;
			double weight   = 0.0;
			if(i <= upperLimit){
				// 7 days, one week:
				wtMetric = info.solution[i*7];
				weight = WeightApplet.getWeight(wtMetric,isUS);
				// For example, 140 lbs at the start and 133 lbs in this week gives 5.0.
				double percentLoss = (initWeight-weight)*100.0/initWeight;
				weightStr = WeightApplet.decFormat.format(weight);
				// A gain makes percentLoss negative. Its sign is flipped so the value reads as a
				// positive gain under the labels chosen by setLabels. Zero is left alone so it
				// does not print as a negative zero.
				percentLossStr = WeightApplet.decFormat.format(!lostWeight && percentLoss != 0.0 ? -percentLoss : percentLoss);
			}
			tableBox.setWeightAndLoss(i, intakeString, weightStr, percentLossStr);
		}
		tableBox.setCursor(0);
	}
	
	private void showGraph(){
		// find the max/min... for graphing!
		double maxMin[] = info.maxMin();
		int max = (int)Math.ceil(WeightApplet.getWeight(maxMin[0],isUS));
		int min = (int)Math.floor(WeightApplet.getWeight(maxMin[1],isUS));
		
		// set up the weight axis:
		int tics = max-min;
		int cnt = 0;
		// trap for single weight value:
		int NUM_TICS = 10;
		if(tics <= NUM_TICS){
			cnt = 1;
			// A flat curve would give a single tick. The axis is widened to min-1 .. min+1
			// instead, so 140/140 gives ticks 139, 140 and 141.
			if(tics == 0){
				tics = 2;
				min--;
			}
		} else {
			// The step is ceil(range/10) so ten ticks cover the whole range. For example, max 141
			// and min 118 give a range of 23, a step of 3, and ticks 118 to 148.
			cnt = (tics+NUM_TICS-1)/NUM_TICS;
			tics = NUM_TICS;
		}
		
		int yTics[] = new int[tics+1];
		for(int i = 0; i <= tics; i++){
			yTics[i] = min + i*cnt;
		}
		info.setTics(yTics);
		
		graphBox.setGraph(info, useLine, slope);
	}
	
	/**
	 * Diagnostic routine for debugging; currently does nothing. */
	private void showParms(){
	}
	
	/**
	 * Chooses between males and females.
	 *
	 */
	class GenderBox extends ChoiceBox {
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor - sets up the radio buttons to select gender. 
		 */
		GenderBox(){
			super("Gender","Female","Male",isFemale);
		}
		/**
		 * Action performed when gender selected.
		 */
		public void response() {
			String gender = getPressed();
			// This must match the label passed to ChoiceBox in the constructor, or the gender will
			// always read as male.
			isFemale = gender.equals("Female");
			resetTimer();
		}		
	} // end class GenderBox
	/**
	 * Chooses between US and metric units.
	 *
	 */
	class UnitBox extends ChoiceBox {
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor - sets up radio buttons for US or metric units.
		 */
		UnitBox(){
			super("Units","US","Metric",isUS);
		}
		/**
		 * Action performed when units selected.
		 */
		public void response() {
			String unit = getPressed();
			// This must match the "US" label given to ChoiceBox in the constructor.
			isUS = unit.equals("US");
			// The boxes keep the weight and height, converted to the new unit and rounded.
			if(isUS) {
				weightBox.updateParms("Weight (lbs)", 300, (int)(W0*WeightApplet.KG_TO_LBS + 0.5));
				heightBox.updateParms("Height (in)", 84, (int)(H*WeightApplet.CM_TO_IN + 0.5));
				graphBox.setTitle("Weight (lbs)");
			} else {
				weightBox.updateParms("Weight (kgs)", 160, (int)(W0 + 0.5));
				heightBox.updateParms("Height (cms)", 210, (int)(H + 0.5));
				graphBox.setTitle("Weight (kgs)");
			}
			resetTimer();
		}		
	} // end class UnitBox

	/**
	 * Weight box - set weight value. 
	 *
	 */
	class WeightBox extends ParmBox {
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor - sets up the box, initial values and ranges for weight. Methods come from <b>ParmBox.</b>
		 */
		public WeightBox() {
			// Pounds are rounded to the nearest whole number, so 63.5 kg shows as 140. Kilograms
			// are truncated.
			super(isUS ? "Weight (lbs)" : "Weight (kgs)", isUS ? 300 : 160, 
					(int)(isUS ? W0*WeightApplet.KG_TO_LBS + 0.5 : W0),
					350);
		}
		/**
		 * Action performed when weight selected. Because the parm box is only set up to handle integer
		 * the conversion from lbs to kg is handled here so calculations are all <b>kg</b> based.
		 */
		public void response() {
			int value = getValue();
			// The box holds whole display units. The model always works in kilograms.
			W0 = isUS ? value*WeightApplet.LBS_TO_KG : value;
			resetTimer();
		}
		
	} // end class WeightBox
	class HeightBox extends ParmBox {
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor - sets up the box, initial values and ranges for height. Methods come from <b>ParmBox.</b>
		 */
		public HeightBox() {
			super(isUS ? "Height (in)" : "Height (cms)", isUS ? 84 : 210, 
					(int)(isUS ? H*WeightApplet.CM_TO_IN + 0.5 : H),
					350);
		}
		/**
		 * Action performed when height selected. Because the parm box is only set up to handle integer
		 * the conversion from inches to cms is handled here so calculations are all <b>cm</b> based.
		 */
		public void response() {
			int value = getValue();
			// The model always works in centimetres, so inches are converted here.
			H = isUS ? value*WeightApplet.IN_TO_CM : value;
			resetTimer();
		}
	} // end class HeightBox
	class AgeBox extends ParmBox {
		private static final long serialVersionUID = 1L;
		/**
		 * Constructor - sets up the box, initial values and ranges for age. Methods come from <b>ParmBox.</b>
		 */
		public AgeBox() {
			super("Age", 100, A, 400);
		}
		/**
		 * Action performed when age selected.
		 */
		public void response() {
			A = getValue();
			resetTimer();
		}
	}

	/**
	 * Inner class box to graph the results using {@link WeightApplGraphBox}. It handles
	 * response to user input (using the radio buttons) to change the number of years shown.
	 */
	class GraphingBox extends WeightApplGraphBox {

		private static final long serialVersionUID = 1L;
		
		/** Constructor - populates the box with the title for the current units ({@link #isUS}).
		 */
		public GraphingBox() {
			super(isUS ? "Weight (lbs)" : "Weight (kgs)");
		}
		
		/** Processes user requests to change the number of years for the calculation. */
		public void response() {
			
			// TMAX must be recomputed whenever YEARS changes, because performCalc and the table
			// bounds depend on both.
			YEARS = getYears();
			TMAX = YEARS==HALF_YEAR ? 182 : 364*YEARS;
			tableBox.setRows(YEARS);
			resetTimer();
		}
		
	} // end class GraphBox
		
	/**
	 * Evaluates data entered. Returns false if values out of range have been corrected.
	 * @return false if the data needed to be "screened" and has been changed.
	 */
	private boolean screenData(){
		// hard coded here...
		if(A < WeightApplet.MIN_AGE) {
			// Ages under 18 are raised to 18. The box and the user are both told, and the timer is
			// rearmed so the next run uses the corrected age.
			A = WeightApplet.MIN_AGE;
			ageBox.updateValue(A);
			showMessage("Using age "+A+" for calculation."+NL,"");
			resetTimer();
			return false;
		}
		return true;				
	}
	
	/**
	 * Runs the calculation when the timer fires after a change.
	 */
	class TimerListener implements ActionListener {
	  public void actionPerformed(ActionEvent e) {
	  	if(calculate){
	  		// check for out of range age:
	  		// ... if corrected, do nothing and exit. The user has been warned.
				if(!screenData()) return;
				performCalc();
				showGraph();
				showTable();
				// A Swing Timer repeats by default. Clearing the flag and stopping the timer keeps
				// one change from being calculated again and again.
				calculate = false;
				// stop the timer so the calcs don't get run twice...
				timer.stop();
	  	}
	  }
	}
	
	/**
	 * Tests for changes in the form of a fileModifiedKtr and asks if the user wants to quit if true.
	 * @param exit true if the program is to be exited (via {@link java.lang.System#exit}).
	 */
	protected void closeDialog(boolean exit) {
		// test and ask if nec, then forward:
		if (fileModifiedKtr > 0) {
			Object[] options = { "Yes", "No" };
			int ans = JOptionPane.showOptionDialog(this,
					"Do you really want to quit?", "", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			// Choosing "No", or dismissing the dialog (which returns -1), keeps the application
			// open.
			if (ans != 0) {
				return;
			}
		}
		setVisible(false);
		dispose();
		// exit or not?
		if (exit)
			System.exit(0);
	} // end closeDialog
	
	/**
	 * Overloaded calls {@link #closeDialog(boolean)} to close the dialog and exit the system.
	 * Invoked in response to "Exit" from the "Application" menu.
	 *
	 */
	// exit dialog (exit system)
	public void closeDialog() {
		closeDialog(true);
	}

	/**
	 * Tests for changes in the form of a fileModifiedKtr and returns true if the user wants to start over.
	 * @param mess message for user
	 * @return true if user selects to start over
	 */
	private boolean continueDialog(String mess) {
		
		if (fileModifiedKtr > 0) {
			Object[] options = { "Yes. Go ahead", "Nope" };
			int ans = JOptionPane.showOptionDialog(this,
					"Do you really want to start over?",
					mess, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null,
					options, options[1]);
			if (ans != 0) {
				return false;
			}
		}
		return true;
	} // end continueDialog

	/**
	 * Listener class for the application menu. Invocation of the proper routines is selected by the value returned from {@link ActionEvent#getActionCommand}.
	 * Application options (NEW and EXIT) are handled here.
	 *
	 */
	class ApplLis implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String which = e.getActionCommand();
			
			if(which.equals(EXIT)) {
				closeDialog();
			}
			if(which.equals(NEW)) {
				// The user is only asked when there have been changes since the first calculation.
				if(!continueDialog("")) return;
				
				setVisible(false);
				dispose();
				// The new frame is built on a later event dispatch turn and starts from default
				// values, because all state belongs to the instance.
				SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	                createAndShowGUI();
	            } // end run
	        }); // end invokeLater
			} // end if NEW.
		} // end actionPerformed
	} // end class ApplLis
	class PrintLis implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			graphBox.printGraph();
			}
	}
	/**
	 * Toggles the menu item (and the use of joules).
	 *
	 */
	class JouleLis implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			if(!useJoule){
				useJoule = true;
				jouleItem.setText(NO_JOULE);
				jouleItem.setActionCommand(NO_JOULE);
				// Only the display units change, but the table must be rebuilt to show them, so a
				// recalculation is scheduled.
				resetTimer();
				showMessage("Energy intake is now in MJ"+NL,"");
			} else {
				useJoule = false;
				jouleItem.setText(JOULE);
				jouleItem.setActionCommand(JOULE);
				resetTimer();
				showMessage("Energy intake is now in calories"+NL,"");
			}
		}
	}
	/**
	 * Toggles the menu item (and the use of lines).
	 *
	 */
	class LineLis implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			if(!useLine){
				useLine = true;
				lineItem.setText(NO_LINE);
				lineItem.setActionCommand(NO_LINE);
			} else {
				useLine = false;
				lineItem.setText(LINE);
				lineItem.setActionCommand(LINE);
			}
			resetTimer();
		}

	}
	
	/**
	 * Window listener; closing the window goes through {@link #closeDialog()}.
	 */
	class WinLis extends WindowAdapter {
	 public void windowDeactivated(WindowEvent e) {
	 }
	 public void windowClosed(WindowEvent e){
	 }
	 public void windowClosing(WindowEvent e) {
		 closeDialog();
	 }
	} // end class WinLis
	/** 
	 * Handles online help or {@link #ABOUT} (dialog box).
	 */
	class HelpLis implements ActionListener {
		public void actionPerformed(ActionEvent e) {
      String which = e.getActionCommand();
      if(which.equals(WEB)) {
      	boolean ok = BrowserControl.displayURL(INTRO_URL);
      	if(!ok) showMessage(BROWSER_MSG,"");
      }
      else if(which.equals(ABOUT)) 
      	showMessage(ABOUT_MSG,ABOUT);
      else if(which.equals(COPYRIGHT)) {
      	showMessage(COPY_MSG,COPYRIGHT);
      }
		}
	}
	
	/**
	 * Wrapper for JOptionPane.showMessageDialog().
	 * @param body (body text of message)
	 * @param top (title of message)
	 */
	void showMessage(String body, String top) {
		JOptionPane.showMessageDialog(this, body, top, JOptionPane.PLAIN_MESSAGE);		
	}
	
	/**
	 * Sub class for the printing chart data in tabular form.
	 *
	 */
	class TableBox extends WeightApplTableBox{
		private static final long serialVersionUID = 1L;

		/**
		 * 
		 * @param years number of years to show in the graph
		 */
		TableBox(int years){
			super(years);
		}
		/**
		 * Handle user input to change the intake at any given week.
		 */
		@Override
		public void response() {
			double value[] = this.getValue();
			int row = (int)value[0]; 
			int col = (int)value[1];
			if(col == 1){
				// An intake entered in MJ is stored as whole calories, truncated. For example, 7.5
				// MJ becomes 1791. Only column 1 is stored, but any edit still triggers a
				// recalculation and counts as a change.
				calorieIntake[row] = (int)(value[2]*(useJoule?MJ_TO_CALORIES:1.0));
			}
			resetTimer();
			fileModifiedKtr++;
		}

	}
	
  private static void createAndShowGUI(){
    new DalviZo();
  }

	/**
	 * Main class for executing the calculator program.
	 * @param args command line arguments (not used)
	 */
	public static void main(String [] args) {
  	System.out.println(COPYRIGHT_MSG);
  	
  	// The GUI is built on the event dispatch thread, as Swing requires.
  	SwingUtilities.invokeLater(new Runnable() {
      public void run() {
          createAndShowGUI();
      }
    });
    
	}
	
} // end class DalviZo
