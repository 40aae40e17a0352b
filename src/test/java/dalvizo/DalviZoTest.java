/*
 * Exercises the calculator end to end through its real Swing window. Each test opens a DalviZo
 * frame, finds its table, graph and parameter boxes by type, changes inputs as a user would, and
 * polls until the table or graph shows the expected projection. All Swing access goes through
 * SwingDriver so it runs on the event thread. Actions that may open a modal dialog are posted, so
 * the test thread can answer the dialog. Tests that can reach System.exit wrap that part in the
 * exit trap.
 */
package dalvizo;

import static dalvizo.SwingDriver.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

import weight.ParmBox;

/** The calculator's jobs, driven through the real window as a user drives it. */
public class DalviZoTest {
	/**
	 * These are set together by use(), and every helper below reads them, so a test calls open()
	 * or use() first.
	 */
	private DalviZo frame;
	private JTable table;
	private WeightApplGraphBox graph;

	@After
	public void tearDown() throws Exception {
		// Dismisses leftover option dialogs before disposing windows, so a dialog left by a failed
		// test does not carry into the next one.
		closeAll();
	}

	private void open() throws Exception {
		use(get(DalviZo::new));
	}

	private void use(DalviZo calculator) throws Exception {
		frame = calculator;
		// Takes the first JTable and the first WeightApplGraphBox in the content pane; find throws
		// when there is none.
		table = get(() -> find(frame.getContentPane(), JTable.class));
		graph = get(() -> find(frame.getContentPane(), WeightApplGraphBox.class));
	}

	private String cell(int row, int column) throws Exception {
		// String.valueOf turns a null cell into "null" instead of failing, and trim drops padding
		// so values compare as plain text such as "128.5".
		return get(() -> String.valueOf(table.getValueAt(row, column)).trim());
	}

	private void awaitCell(int row, int column, String value) throws Exception {
		// Polls, because the table may still hold old values when the action that changes it
		// returns.
		await("week " + row + " column " + column + " = " + value, () -> cell(row, column).equals(value));
	}

	private void awaitChange(int row, int column, String old) throws Exception {
		await("week " + row + " column " + column + " to change from " + old, () -> !cell(row, column).equals(old));
	}

	private <T extends ParmBox> T box(Class<T> type) throws Exception {
		return get(() -> find(frame.getContentPane(), type));
	}

	private static String title(ParmBox box) {
		// Assumes each ParmBox border is a CompoundBorder with a TitledBorder outside; any other
		// border gives a ClassCastException.
		return ((TitledBorder) ((CompoundBorder) box.getBorder()).getOutsideBorder()).getTitle();
	}

	private static JFormattedTextField field(ParmBox box) {
		return find(box, JFormattedTextField.class);
	}

	private static JSlider slider(ParmBox box) {
		return find(box, JSlider.class);
	}

	private void type(ParmBox box, String text) throws Exception {
		run(() -> field(box).setText(text));
	}

	private void typeIntake(int week, String text) throws Exception {
		run(() -> {
			// The row index is the week number, since row 0 is week 0, and column 1 is Intake.
			// stopCellEditing commits the typed text to the table.
			table.editCellAt(week, 1);
			((JTextField) table.getEditorComponent()).setText(text);
			table.getCellEditor().stopCellEditing();
		});
	}

	private void clickRadio(String label) throws Exception {
		// The button is looked up on the event thread but clicked through later(), so a dialog it
		// opens does not block the test. A label with no exact match fails, naming that label.
		click(get(() -> {
			for (JRadioButton b : findAll(frame.getContentPane(), JRadioButton.class)) {
				if (b.getText().equals(label)) {
					return b;
				}
			}
			throw new AssertionError(label);
		}));
	}

	private void clickMenu(String item) throws Exception {
		click(get(() -> menuItem(frame, item)));
	}

	/** Clicks the menu item, checks the message it shows and its title, and closes it. */
	private void menuMessage(String item, String text, String title) throws Exception {
		clickMenu(item);
		JOptionPane pane = dialog();
		// Matches with contains, so extra text around the expected message still passes.
		assertTrue(String.valueOf(pane.getMessage()), String.valueOf(pane.getMessage()).contains(text));
		// The title is read from the dialog window holding the pane; answering OK closes it before
		// the next step.
		assertEquals(title, get(() -> ((Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle()));
		answer(pane, "OK");
	}

	private BufferedImage paintGraph() throws Exception {
		return get(() -> {
			// Paints at the graph's current size. A graph with zero width or height makes the
			// BufferedImage constructor throw.
			BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			graph.paint(g);
			g.dispose();
			return image;
		});
	}

	private static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// getRGB includes the alpha byte, so masking with 0xffffff leaves only the colour
				// for an exact match.
				n += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void startShowsTheDefaultProjection() throws Exception {
		// The await sits inside printedBy so that output printed while the window is built is
		// still captured.
		String printed = printedBy(() -> {
			DalviZo.main(new String[0]);
			await("the calculator window", () -> !calculators().isEmpty());
		});
		use(calculators().get(0));
		assertTrue(printed.contains("Weight Loss Program (2.3.2) Copyright (c) 2013"));
		assertEquals("Weight Loss Calculator", frame.getTitle().trim());
		// The 27 rows are weeks 0 through 26 of the default half-year projection.
		assertEquals(27, (int) get(table::getRowCount));
		assertArrayEquals(new String[] { "Week", "Intake", "Wt", "% LOSS" }, get(() -> new String[] {
				table.getColumnName(0), table.getColumnName(1), table.getColumnName(2), table.getColumnName(3) }));
		assertArrayEquals(new String[] { "0", "1800", "140.0", "0.0" },
				new String[] { cell(0, 0), cell(0, 1), cell(0, 2), cell(0, 3) });
		// The loss column at week 26 is (140.0 - 128.5) / 140.0 = 8.21%, shown as 8.2.
		assertArrayEquals(new String[] { "26", "1800", "128.5", "8.2" },
				new String[] { cell(26, 0), cell(26, 1), cell(26, 2), cell(26, 3) });
		BufferedImage image = paintGraph();
		// Exact-colour pixel counts show that the curve and band were drawn; the thresholds only
		// need each to cover a noticeable area.
		assertTrue("blue curve", count(image, 0x0000cc) > 100);
		assertTrue("normal BMI band", count(image, 0x8bfea8) > 1000);
	}

	@Test
	public void genderRecalculates() throws Exception {
		open();
		clickRadio("Male");
		// Male ends at 118.9, and going back to Female restores 128.5, so the default projection
		// is the Female one.
		awaitChange(26, 2, "128.5");
		assertEquals("118.9", cell(26, 2));
		clickRadio("Female");
		awaitCell(26, 2, "128.5");
	}

	@Test
	public void unitsConvertTheBoxesGraphAndTable() throws Exception {
		open();
		ParmBox weight = box(DalviZo.WeightBox.class);
		ParmBox height = box(DalviZo.HeightBox.class);
		type(weight, "176");
		// Waits for the typed weight to reach the table, so the unit switch converts a known
		// value.
		awaitCell(0, 2, "176.0");
		clickRadio("Metric");
		awaitCell(0, 2, "80.0");
		assertEquals("Weight (kgs)", get(() -> title(weight)));
		assertEquals("Height (cms)", get(() -> title(height)));
		assertEquals(160, (int) get(() -> slider(weight).getMaximum()));
		assertEquals(210, (int) get(() -> slider(height).getMaximum()));
		// In metric, height 65 shows as 165.
		assertEquals(165, (int) get(() -> slider(height).getValue()));
		assertEquals("Weight (kgs)", get(() -> graph.title));
		assertEquals("72.3", cell(26, 2));
		clickRadio("US");
		// A round trip through metric gives back 176.0 and height 65.
		awaitCell(0, 2, "176.0");
		assertEquals("Weight (lbs)", get(() -> title(weight)));
		assertEquals("Height (in)", get(() -> title(height)));
		assertEquals(84, (int) get(() -> slider(height).getMaximum()));
		assertEquals(65, (int) get(() -> field(height).getValue()));
		assertEquals("Weight (lbs)", get(() -> graph.title));
	}

	@Test
	public void typedWeightAndDraggedHeightRecalculate() throws Exception {
		open();
		type(box(DalviZo.WeightBox.class), "180");
		awaitCell(0, 2, "180.0");
		String loss = cell(26, 3);
		ParmBox height = box(DalviZo.HeightBox.class);
		// Setting the slider, as a drag would, must also update the box's field to 72 and change
		// the loss.
		run(() -> slider(height).setValue(72));
		awaitChange(26, 3, loss);
		assertEquals(72, (int) get(() -> ((Number) field(height).getValue()).intValue()));
	}

	@Test
	public void ageUnder18IsRaisedTo18() throws Exception {
		open();
		ParmBox age = box(DalviZo.AgeBox.class);
		type(age, "12");
		// Typing 12 opens a message dialog, which must be answered before the slider and field
		// show the raised age of 18.
		JOptionPane pane = dialog();
		assertEquals("Using age 18 for calculation.", String.valueOf(pane.getMessage()).trim());
		answer(pane, "OK");
		assertEquals(18, (int) get(() -> slider(age).getValue()));
		assertEquals(18, (int) get(() -> ((Number) field(age).getValue()).intValue()));
		// The default projection does not use age 18, so week 26 moving off 128.5 shows that the
		// raised age was used.
		awaitChange(26, 2, "128.5");
	}

	@Test
	public void valueOutOfRangeTurnsPinkAndIsNotUsed() throws Exception {
		open();
		ParmBox weight = box(DalviZo.WeightBox.class);
		// 400 is refused: the field turns pink and the slider keeps 140, the value still in use.
		type(weight, "400");
		assertEquals(Color.PINK, get(() -> field(weight).getBackground()));
		assertEquals(140, (int) get(() -> slider(weight).getValue()));
		type(weight, "150");
		assertEquals(Color.WHITE, get(() -> field(weight).getBackground()));
		awaitCell(0, 2, "150.0");
		// A box built with both flags set reports getUse() true.
		assertTrue("a ticked box's value is used", get(() -> new ParmBox("Use", 10, 0, 5, 100, true, true).getUse()));
	}

	/** Clicks the graph; the result is what the click threw, or "" once it returns. */
	private AtomicReference<Object> clickGraph() {
		AtomicReference<Object> result = new AtomicReference<>();
		// Posted rather than waited on, because the click opens a modal period dialog. result
		// stays null while that dialog is up.
		SwingUtilities.invokeLater(() -> {
			try {
				graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_CLICKED,
						System.currentTimeMillis(), 0, 100, 100, 1, false));
				result.set("");
			} catch (RuntimeException e) {
				result.set(e);
			}
		});
		return result;
	}

	private void choosePeriod(String label, int rows) throws Exception {
		clickGraph();
		answer(dialog(), label);
		assertEquals(rows, (int) get(table::getRowCount));
		// 27 rows is the 182-day half year; otherwise rows - 1 weeks are whole years of 364 days.
		// For example, 105 rows gives 104 / 52 = 2 years, or 728 days.
		int days = rows == 27 ? 182 : (rows - 1) / 52 * 364;
		// The solution has one value per day including day 0, hence days + 1, and the last row
		// must show a number.
		await(label + " projection", () -> graph.solution.length == days + 1 && cell(rows - 1, 2).matches("[0-9.]+"));
	}

	@Test
	public void periodResizesTableAndProjectionBothWays() throws Exception {
		open();
		choosePeriod("2 years", 105);
		choosePeriod("4 years", 209);
		assertEquals(4, (int) get(graph::getYears));
		choosePeriod("3 years", 157);
		choosePeriod("1 year", 53);
		choosePeriod("Half year", 27);
		assertEquals(-1, (int) get(graph::getYears));
		// Escape closes the dialog with CLOSED_OPTION, which keeps the period.
		AtomicReference<Object> escaped = clickGraph();
		JOptionPane pane = dialog();
		run(() -> pane.setValue(JOptionPane.CLOSED_OPTION));
		await("the click to end", () -> escaped.get() != null);
		assertEquals("", escaped.get());
		// The period is unchanged: getYears still gives -1, as for the half year.
		assertEquals(-1, (int) get(graph::getYears));
	}

	@Test
	public void weeklyIntakeHoldsFromThatWeekOn() throws Exception {
		open();
		// Intake typed at week 4 fills that week and every later week, leaving earlier weeks at
		// 1800; week 4's weight becomes 137.4.
		typeIntake(4, "1500");
		awaitChange(26, 2, "128.5");
		assertEquals("1800", cell(3, 1));
		assertEquals("1500", cell(4, 1));
		assertEquals("1500", cell(26, 1));
		assertEquals("137.4", cell(4, 2));
		assertTrue(Double.parseDouble(cell(26, 2)) < 128.5);
	}

	@Test
	public void intakeThatIsNotANumberShowsErrorAndChangesNothing() throws Exception {
		open();
		typeIntake(4, "lots");
		// The bad text stays as "Error!". The sleep and later checks show that, 1.5 seconds on,
		// week 26 and week 5 are untouched, so nothing was recalculated.
		assertEquals("Error!", cell(4, 1));
		Thread.sleep(1500);
		assertEquals("Error!", cell(4, 1));
		assertEquals("128.5", cell(26, 2));
		assertEquals("1800", cell(5, 1));
	}

	@Test
	public void intakeInMegajoulesIsShownAndStoredAsCalories() throws Exception {
		open();
		// The switch confirms with a dialog whose title is empty, and 1800 calories then shows as
		// 7.5.
		menuMessage("Show intake in MJ", "Energy intake is now in MJ", "");
		awaitCell(0, 1, "7.5");
		assertEquals("Show intake in calories", get(() -> menuItem(frame, "Show intake in calories").getText()));
		// 6 entered at week 2 is read as MJ and shows as 6.0 from week 3 on.
		typeIntake(2, "6");
		awaitCell(3, 1, "6.0");
		menuMessage("Show intake in calories", "Energy intake is now in calories", "");
		// Back in calories the same entry shows as 1433 from week 2 through week 26.
		awaitCell(2, 1, "1433");
		assertEquals("1433", cell(26, 1));
	}

	@Test
	public void calorieRuleLineIsShownAndHidden() throws Exception {
		open();
		clickMenu("Show 3500 Calorie Rule");
		await("the rule line", () -> graph.useLine);
		// The same factor scales both w0 and the expected slope: 1800 minus the female computeci
		// at w0, over 3500.
		double w0 = 140.0 * 0.4535923703803783;
		assertEquals((1800 - MyFunctions.computeci(w0, true)) / 3500.0 * 0.4535923703803783, graph.slope, 1e-12);
		// The rule line is drawn in pure red, and none of it remains once hidden.
		assertTrue("red line", count(paintGraph(), 0xff0000) > 50);
		clickMenu("Hide 3500 Calorie Rule");
		await("no rule line", () -> !graph.useLine);
		assertEquals(0, count(paintGraph(), 0xff0000));
	}

	@Test
	public void projectionHaltsBelowBmiFloor() throws Exception {
		open();
		// An intake of 500 from week 0 pushes BMI below 18.5 before week 26, which halts the
		// calculation with a dialog.
		typeIntake(0, "500");
		JOptionPane pane = dialog();
		assertTrue(String.valueOf(pane.getMessage()).startsWith("BMI reached is below 18.5."));
		assertTrue(String.valueOf(pane.getMessage()).contains("Calculation halted."));
		answer(pane, "OK");
		await("the halted table", () -> cell(26, 2).equals("-"));
		// info's last entry is a day number, and dividing it by 7 gives its week row. For example,
		// day 100 means row 14 shows a number and row 15 shows "-".
		int last = get(() -> graph.info.getLast());
		assertTrue(last < 182);
		assertTrue(cell(last / 7, 2).matches("[0-9.]+"));
		assertEquals("-", cell(last / 7 + 1, 2));
		// BMI at height 65 from the last shown weight must sit just at or above the 18.5 floor,
		// below 19.5.
		double bmi = weight.WeightApplet.BMI(65, Double.parseDouble(cell(last / 7, 2)), true);
		assertTrue("BMI " + bmi, bmi >= 18.5 && bmi < 19.5);
	}

	@Test
	public void graphPrintsOnePageWithoutTheHint() throws Exception {
		open();
		PageFormat format = new PageFormat();
		Paper paper = new Paper();
		// The imageable area covers the whole paper, so margins do not clip the graph.
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		format.setPaper(paper);
		BufferedImage printed = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		int[] pages = get(() -> {
			Graphics2D g = printed.createGraphics();
			int first = graph.print(g, format, 0);
			int second = graph.print(g, format, 1);
			g.dispose();
			return new int[] { first, second };
		});
		assertArrayEquals(new int[] { Printable.PAGE_EXISTS, Printable.NO_SUCH_PAGE }, pages);
		assertTrue("printed curve", count(printed, 0x0000cc) > 100);
		BufferedImage shown = paintGraph();
		// The printout has no dark pixels where the hint sits, while the on-screen paint has more
		// than 20 there.
		assertEquals(0, darkPixelsInHint(printed));
		assertTrue(darkPixelsInHint(shown) > 20);
	}

	/** Dark pixels where the "(click graph to change period)" hint is drawn. */
	private int darkPixelsInHint(BufferedImage image) {
		int n = 0;
		// Scans a fixed strip, x from 170 to 5 pixels short of the right edge and y from 240 to
		// 255. An image under 256 pixels tall makes getRGB throw.
		for (int x = 170; x < image.getWidth() - 5; x++) {
			for (int y = 240; y < 256; y++) {
				Color c = new Color(image.getRGB(x, y));
				// A pixel counts as dark when its red, green and blue sum to under 300.
				n += c.getRed() + c.getGreen() + c.getBlue() < 300 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void newAndExitAskOnlyAfterAChange() throws Exception {
		open();
		DalviZo first = frame;
		clickMenu("New");
		// With nothing changed, New replaces the window without asking: one calculator remains,
		// and it is not the first.
		await("a new window", () -> calculators().size() == 1 && calculators().get(0) != first);
		assertFalse(dialogShowing());
		use(calculators().get(0));
		clickRadio("Male");
		awaitChange(26, 2, "128.5");
		clickMenu("New");
		JOptionPane pane = dialog();
		assertEquals("Do you really want to start over?", pane.getMessage());
		answer(pane, "Nope");
		assertTrue(get(frame::isShowing));
		DalviZo changed = frame;
		clickMenu("New");
		answer(dialog(), "Yes. Go ahead");
		await("a fresh window", () -> calculators().size() == 1 && calculators().get(0) != changed);
		use(calculators().get(0));
		// The fresh window is at defaults: 128.5 at week 26 and the first radio button selected.
		assertEquals("128.5", cell(26, 2));
		assertTrue(get(() -> findAll(frame.getContentPane(), JRadioButton.class).get(0).isSelected()));

		trapExit(true);
		try {
			// Exit on an unchanged calculator ends with status 0, shows no dialog and disposes the
			// frame.
			clickMenu("Exit");
			await("exit", () -> exitStatus != null);
			assertEquals(0, (int) exitStatus);
			assertFalse(dialogShowing());
			assertFalse(get(frame::isDisplayable));

			open();
			// Cleared by hand, because trapExit resets it only when called and the previous exit
			// left 0 in it.
			exitStatus = null;
			clickRadio("Male");
			awaitChange(26, 2, "128.5");
			later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			pane = dialog();
			assertEquals("Do you really want to quit?", pane.getMessage());
			answer(pane, "No");
			assertTrue(get(frame::isShowing));
			assertNull(exitStatus);
			clickMenu("Exit");
			answer(dialog(), "Yes");
			await("exit", () -> exitStatus != null);
			assertEquals(0, (int) exitStatus);
		} finally {
			trapExit(false);
		}
	}

	@Test
	public void helpOnTheWebTellsWhereThePageIsWhenNoBrowserLoads() throws Exception {
		// Runs only where the desktop cannot browse, the case in which the menu item reports where
		// the help page is.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		open();
		menuMessage("Help on the Web", "Can't load the browser. \nThe help page can be found at http://www.calculators.example/sswcp/", "");
	}

	@Test
	public void aboutAndCopyrightShowTheirMessages() throws Exception {
		open();
		// Each dialog carries its menu item's text as its title.
		menuMessage("About Weight Loss Calculator", "Weight Loss Program version 2.3.2", "About Weight Loss Calculator");
		menuMessage("Copyright", "Weight Loss Program &copy; 2013", "Copyright");
	}
}
