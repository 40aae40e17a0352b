/*
 * An empty panel type with no members beyond those of JPanel.
 */
package weight;

import javax.swing.JPanel;

public class TextBox extends JPanel {
	
}
