/*
 * Shows a week-by-week table of intake, weight and percent change, one row per week of the period.
 * Only the intake column can be edited: tableChanged parses each edit, stores it with its cell
 * position and calls the response() hook, which reads them through getValue. Computed values come
 * back through setWeightAndLoss, and setRows grows or trims the rows when the period changes.
 */
package dalvizo;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class WeightApplTableBox extends JPanel implements TableModelListener {
	private static final boolean DEBUG = false;
	/**
	 * Marker written into an intake cell that fails to parse; tableChanged skips it.
	 */
	private static String ERROR = "Error!";
	

	/**
	 * Marks a half-year period, which gives 26 weeks instead of years*52.
	 */
	private static final int HALF_YEAR = -1;
	JTable table;
	int years = HALF_YEAR;
	private double wtValue;
	private double intakeValue;
	private double rowLoc;
	private double colLoc;
	DefaultTableModel tableModel;

	String[] columnNamesLoss = { "Week", "Intake", "Wt", "% LOSS"};
	String[] columnNamesGain = { "Week", "Intake", "Wt", "% GAIN"};
	
	public WeightApplTableBox(int years) {
		this.years = years;
		
		// Only column 1, Intake, is editable.
		tableModel = new DefaultTableModel() {
            public boolean isCellEditable(int row, int column) {
                if (column == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        table = new JTable(tableModel);

		for (int i = 0; i < columnNamesLoss.length; i++) {
			tableModel.addColumn(columnNamesLoss[i]);
		}
		// Rows run from week 0 through the last week inclusive: 27 rows for half a year, 53 for
		// one year.
		for (int i = 0; i <= ((years == HALF_YEAR) ? 26 : years*52); i++) {
			tableModel.addRow(new Object[] {new Integer(i), "-", "-"});
		}
		table.setPreferredScrollableViewportSize(new Dimension(250, 240));	
		table.setFillsViewportHeight(true);
		table.setCellSelectionEnabled(true);
		table.getModel().addTableModelListener(this);

		//Create the scroll pane and add the table to it. 
        JScrollPane pane = new JScrollPane(table);
        add(pane);
	}
	
	public void setWeightAndLoss(int week, String intake, String weight, String loss) {
		// The listener is detached so these writes never reach tableChanged, where the intake
		// value would be parsed again and response() called.
		table.getModel().removeTableModelListener(this);
		tableModel.setValueAt(intake, week, 1);
		tableModel.setValueAt(weight, week, 2);
		tableModel.setValueAt(loss, week, 3);
		table.getModel().addTableModelListener(this);
	}
	
	
	/** Set the column header labels */
	public void setLabels(boolean loss) {
		if (loss) {
			tableModel.setColumnIdentifiers(columnNamesLoss);
		} else {
			tableModel.setColumnIdentifiers(columnNamesGain);
		}
	}	
	/** Extends or shortens table to number of rows indicated (could be in half
	 * years)
	 */
	public void setRows(int newYears) {
		if (newYears == years) {
			return;
		}
		// Going from 1 to 2 years, weeks is 52 and newWeeks 104, so rows 53 through 104 are added.
		int weeks = (years    == HALF_YEAR) ? 26 : years*52;
		int newWeeks = (newYears == HALF_YEAR) ? 26 : newYears*52;
		if (newWeeks > weeks) {
			for (int i = weeks + 1; i <= newWeeks; i++) {
				tableModel.addRow(new Object[] {new Integer(i), "-", "-", "-", "",""});
			}
			years = newYears;
		} else {
			for (int i = newWeeks + 1; i <= weeks; i++) {
				// Removes at a fixed index because each removal shifts the later rows up; going
				// from 2 years to 1 removes index 53 fifty-two times, leaving rows 0 through 52.
				tableModel.removeRow(newWeeks + 1);
			}	
			years = newYears;
		}
	}
	
	public void tableChanged(TableModelEvent e) {
	    int row = e.getFirstRow();
	    int column = e.getColumn();
	    TableModel model = (TableModel) e.getSource();
		String data = null;
	    // Only intake edits are handled; row inserts and removals report all columns and are
	    // ignored.
	    if (column == 1) {
		    data = (String) model.getValueAt(row, column);
		    // Writing ERROR in the catch fires another event, and this check keeps that text, and
		    // any empty cell, from being parsed.
		    if (data.equals("") || data.equals(ERROR)) {
		    	return;
		    }
	    	try {
	    		intakeValue = Double.parseDouble(data);
	    		rowLoc = row;
	    		colLoc = column;
	    		// Only intake is known from an edit, so weight is reported as 0.0.
	    		wtValue = 0.0;
	    		response(); 
	    	} catch (NumberFormatException exc) {
	    		tableModel.setValueAt(ERROR, row, 1);
	    	}		
	    }
	}
	/** Set the cell cursor */
	public void setCursor(int row) {
		// Selects the intake cell of the given row.
		table.changeSelection(row, 1, false, false);
		table.requestFocus();
	}
	
	/** Return row, column, intake and weight of the last edit */
	public double[] getValue() {
		return new double[] {rowLoc, colLoc, intakeValue, wtValue};
	}
	/** generic response method */
	public void response() {
	}	
	
	
}
