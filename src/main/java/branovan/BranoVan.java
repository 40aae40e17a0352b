package branovan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import dalvizo.DalviZo;

/**
 * Applet wrapper: Creates a button that creates DalviZo when pressed.
 *
 * Extends DalviZo to override the closeDialog method so that it
 * calls closeDialog(false).
 *
 */
public class BranoVan extends JApplet implements ActionListener {
	private static final long serialVersionUID = 1L;

	protected void loadAppletParameters() {
	}

	@Override
	public String getAppletInfo() {
		return new StringBuilder("Calculating weight loss (Version 2.3)")
				.append(DalviZo.NL)
				.append("(c) Copyright 2013, Alex Sample, Jordan Example.  All rights reserved")
				.toString();
	}

	private void createGUI() {
		JButton button;
		button = new JButton("Start application");
		button.addActionListener(this);
		add(button);
	}

	@Override
	public void init() {
		System.out.println(getAppletInfo());
		loadAppletParameters();
		try {
			// Builds the button on the event thread and blocks init until it exists. A failure or
			// interruption is only logged, so the applet then shows no button.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					createGUI();
				}
			});
		} catch (Exception e) {
			System.err.println("createGUI didn't successfully complete");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each press creates a new instance; earlier ones are neither reused nor tracked here.
		new DalviZo2();
	}

	/**
	 * Extend the DalviZo so that closing the dialog calls closeDialog(false)
	 *
	 */
	class DalviZo2 extends DalviZo {
		private static final long serialVersionUID = 1L;

		@Override
		public void closeDialog() {
			closeDialog(false);
		}
	}
}
