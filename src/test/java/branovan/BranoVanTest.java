/*
 * Drives the applet as a host would. init and start run on the test thread while the printed
 * banner is captured. The applet's button then opens two calculator windows. One window is closed
 * through its Exit menu and the other through a window-closing event, and both must go away
 * without ending the host.
 */
package branovan;

import static dalvizo.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import dalvizo.DalviZo;

/** The applet as a host runs it: init and start off the event thread, then its button. */
public class BranoVanTest {

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	@Test
	public void buttonOpensCalculatorsThatCloseWithoutEndingTheHost() throws Exception {
		BranoVan applet = new BranoVan();
		String printed = printedBy(() -> {
			applet.init();
			applet.start();
		});
		assertTrue(printed.contains("Calculating weight loss (Version 2.3)"));
		assertTrue(printed.contains("(c) Copyright 2013, Alex Sample, Jordan Example."));
		JButton button = get(() -> find(applet, JButton.class));
		assertEquals("Start application", button.getText());

		// With exit trapped, any System.exit from a closing calculator becomes a recorded status
		// instead of ending the run, so the null check shows that neither close exited.
		trapExit(true);
		try {
			click(button);
			await("a calculator", () -> calculators().size() == 1);
			click(button);
			await("a second calculator", () -> calculators().size() == 2);
			DalviZo first = calculators().get(0);
			DalviZo second = calculators().get(1);
			click(get(() -> menuItem(first, "Exit")));
			await("the first window to close", () -> !first.isDisplayable());
			assertTrue(get(second::isShowing));
			// Posted with later() because closing may open a modal question that would block the
			// test thread.
			later(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
			await("the second window to close", () -> !second.isDisplayable());
			assertNull(exitStatus);
		} finally {
			trapExit(false);
		}
	}
}
