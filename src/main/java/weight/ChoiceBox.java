/*
 * A titled panel holding two mutually exclusive radio buttons laid out side by side. Each button's
 * action command is its own label, so a click stores that label in pressed and then calls
 * response(), an empty hook that subclasses override to react. The inner panel is fixed at 140
 * wide by the given height, while the outer panel may stretch sideways but not vertically.
 */
package weight;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ChoiceBox extends JPanel implements ActionListener {
	private static final boolean DEBUG = false;

	private JRadioButton choice1Button;
	private JRadioButton choice2Button;
	
	private String title;
	private String choice1, choice2;
	private int height;
	
	public String pressed;
	
	public ChoiceBox(String title, String choice1, String choice2, int ht, boolean choose1) {

		height = ht;
		
		setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(title),
						BorderFactory.createEmptyBorder(0,0,0,0)));

		this.title = title;
		this.choice1 = choice1;
		this.choice2 = choice2;
		// Create the radio buttons
		choice1Button = new JRadioButton(choice1);
		choice1Button.setActionCommand(choice1);
		// Exactly one button starts selected: choose1 true picks choice1, false picks choice2.
		choice1Button.setSelected(choose1);

		choice2Button = new JRadioButton(choice2);
		choice2Button.setActionCommand(choice2);
		choice2Button.setSelected(!choose1);
		
		//Group the radio buttons.
	    final ButtonGroup group = new ButtonGroup();
	    // Joining the group makes selecting one button deselect the other.
	    group.add(choice1Button);
	    group.add(choice2Button);

	    // add listeners
	    choice1Button.addActionListener(this);
	    choice2Button.addActionListener(this);
		
	    // Width 140 and height fixed; the shorter constructors pass a height of 17.
	    JPanel unitGroup = new JPanel() {
			/**
			 * Want to force min, preferred, and max sizes to be the same
			 */
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}

			public Dimension getPreferredSize() {
				return new Dimension(140, height);
			}

			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};

		unitGroup.setLayout(new BoxLayout(unitGroup, BoxLayout.LINE_AXIS));
		unitGroup.setBorder(
				BorderFactory.createEmptyBorder(0,0,0,2));
		unitGroup.add(choice1Button);
		unitGroup.add(choice2Button);
		
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(unitGroup);
		unitGroup.setAlignmentY(TOP_ALIGNMENT);
	}
	
	public ChoiceBox(String title, String choice1, String choice2, int ht) {
		this(title, choice1, choice2, ht, true);
	}
	
	public ChoiceBox(String title, String choice1, String choice2) {
		this(title, choice1, choice2, 17);
	}
	
	public ChoiceBox(String title, String choice1, String choice2, boolean choose1) {
		this(title, choice1, choice2, 17, choose1);
	}
	
	public Dimension getMaximumSize() {
		// Unbounded width lets a BoxLayout parent widen the box while its height stays at the
		// preferred value.
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}
	
	public  void actionPerformed(ActionEvent e) {
		// pressed stays null until the first click, even though one button starts selected, so
		// getPressed returns null before any click.
		pressed = e.getActionCommand();
		response();
	}

    public void response() {
    	
    }

	public String getPressed() {
		return pressed;
	}
	
	/**
	 * Only the two buttons are toggled; super is not called, so the panel's own enabled state is
	 * left as it was.
	 */
	public void setEnabled(boolean enabled) {
		choice1Button.setEnabled(enabled);
		choice2Button.setEnabled(enabled);
	}

}
