package weight;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

/**
 * The ParmBox class implements an optional check box, a numeric text field
 * and a JSlider. If the check box is checked, the value is to be used in the
 * calculations.
 *
 * The text field and the slider are kept in step with each other.
 *
 */
public class ParmBox extends JPanel implements ChangeListener, PropertyChangeListener, ItemListener  {
	static final int DEFAULT_LENGTH = 300;
	private static final boolean DEBUG = false;
	
	String title;
	int max, min;
	int value;
	int length = DEFAULT_LENGTH;
	boolean useValue;

	JFormattedTextField numField;
	JSlider slider;
	JCheckBox checkbox;
	
	/**
	 * Note that max comes before min. JSlider rejects a value outside min..max with
	 * IllegalArgumentException. useValue starts as the checkbox does: checked when there is one.
	 */
	public ParmBox(String title, int max, int min, int value, int length, boolean enableCheckbox, boolean checked) {
		this.length = length;
		setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(title),
						BorderFactory.createEmptyBorder(0,0,0,0)));

		this.title = title;
		this.max = max;
		this.min = min;
		this.value = value;
		useValue = enableCheckbox && checked;
		
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// Whole numbers of at most 4 digits, without grouping. Invalid keystrokes are refused, and
		// every valid edit commits at once, so propertyChange fires while the user types.
		numberFormat.setParseIntegerOnly(true);
		numberFormat.setMaximumIntegerDigits(4);
		numberFormat.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(numberFormat);
		formatter.setAllowsInvalid(false);
		formatter.setCommitsOnValidEdit(true);
	    numField = new JFormattedTextField(formatter);
	    numField.setColumns(4);
	    numField.setValue(value);
	    numField.addPropertyChangeListener(this);
		
	    slider = new JSlider(min, max, value);
	    // For example, min 0 and max 250 give a span of 250 and a tick every 50.
	    int spacing = setTickSpacing(max - min);
      	slider.setMajorTickSpacing(spacing);
        slider.setPaintTicks(true);
        slider.setLabelTable(slider.createStandardLabels(spacing));
        slider.setPaintLabels(true);
        slider.addChangeListener(this);

        // if we need to enable the checkbox, then add it here.
        // set the state of the box if it is new (set to the checked parameter)
        if (enableCheckbox) {
        	checkbox = new JCheckBox("", checked);
        	checkbox.addItemListener(this);
        }
        
		JPanel unitGroup = new JPanel() {
			/**
			 * Want to force min, preferred, and max sizes to be the same
			 */
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			public Dimension getPreferredSize() {
				// Fixed at length x 75; min, preferred and max sizes are all this value.
				return new Dimension(length, 75);
			}

			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};

		unitGroup.setLayout(new BoxLayout(unitGroup, BoxLayout.PAGE_AXIS));
		unitGroup.setBorder(
				BorderFactory.createEmptyBorder(0,0,0,2));

		// if the checkbox is not enabled, then add the text field to the box
		// otherwise place both the checkbox and the text field within a JPanel
		// which is organized using FlowLayout
	    if (!enableCheckbox) {
			unitGroup.add(numField);
		} else {
			JPanel jpan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			jpan.add(checkbox);
			jpan.add(numField);
			unitGroup.add(jpan);
		}
		unitGroup.add(slider);
		
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(unitGroup);
		unitGroup.setAlignmentY(TOP_ALIGNMENT);
	}
	
	public ParmBox(String title, int max, int min, int value, int length) {
		this(title, max, min, value, length, false, false);
	}

	public ParmBox(String title, int max, int value, int length) {
		this(title, max, 0, value, length);
	}

	private int setTickSpacing(int span) {
		if (span <= 100) return 10;
		else if (span <= 210) return 25;
		else if (span <= 300) return 50;
		else if (span <= 1500) return 125;
		else return 300;
	}
	
	/**
	 * Only max changes and min is kept. The fields are assigned before numField.setValue, so the
	 * range check in propertyChange already uses the new max. setMaximum comes before setValue so
	 * that a value above the old maximum is not clamped.
	 */
	public void updateParms(String title, int max, int value) {
		this.title = title;
		this.max = max;
		this.value = value;
		setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(title),
						BorderFactory.createEmptyBorder(0,0,0,0)));
		numField.setValue(value);
		slider.setMaximum(max);
		slider.setValue(value);
    	int spacing = setTickSpacing(max - min);
      	slider.setMajorTickSpacing(spacing);
        slider.setLabelTable(slider.createStandardLabels(spacing));
	}
	
	/**
	 * Going through the slider makes stateChanged update the text field and call response().
	 */
	public void updateValue(int value) {
		slider.setValue(value);
	}
	
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
	
	/**
	 * Fires repeatedly while the slider is dragged. The text field's echo back to the slider sets
	 * the same value, so no further change event follows and the loop stops.
	 */
	public  void stateChanged(ChangeEvent e) {
        int value = slider.getValue();
		numField.setValue(value);
		response();
	}
	
	/** React when the user commits a change. */
	public void propertyChange(PropertyChangeEvent e) {
		if ("value".equals(e.getPropertyName())) {
			Number value = (Number)e.getNewValue();
			int n = value.intValue();
			// An out-of-range entry only turns the field pink. The slider keeps the last valid
			// value, and getValue() reads from the slider.
			if (min <= n && n <= max) {
				numField.setBackground(Color.WHITE);
				slider.setValue(n);
			} else {
				numField.setBackground(Color.PINK);
			}
		}
	}
	
	public int getValue() {
		return slider.getValue();
	}
	
	
	  //Handle changes in the check box state.
    public void itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == ItemEvent.SELECTED) {
        	useValue = true;
        } else {
        	useValue = false;
        }
        response();
    }
    
    /**
     * Needs the checkbox, which exists only when enableCheckbox was true. Changing the selection
     * fires itemStateChanged, which calls response().
     */
    public void setUse(boolean flag) {
    	useValue = flag;
    	checkbox.setSelected(flag);
    }
    
    public boolean getUse() {
    	return useValue;
    }
    
	public void response() {
	}

	public void setEnabled(boolean enabled) {
		numField.setEnabled(enabled);
		slider.setEnabled(enabled);
		// The checkbox is optional, so it may be null here.
		if (checkbox != null) {
			checkbox.setEnabled(enabled);
		}
	}
}
