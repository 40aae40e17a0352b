package dalvizo;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds and drives the program's own Swing components for the tests. Swing state is read and
 * changed on the event thread; actions that may open a modal dialog are posted with later().
 */
public final class SwingDriver {
	private static final long TIMEOUT_MS = 15000;

	/** Status of the last System.exit call while the exit trap is on, or null. */
	public static volatile Integer exitStatus;

	private SwingDriver() {
	}

	/** A piece of a test that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** What the step prints on standard output. */
	public static String printedBy(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	public static <T> T get(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return call.call();
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static void run(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Posts the action and returns at once, so that a modal dialog it opens can be answered. */
	public static void later(Runnable action) {
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (SecurityException trappedExit) {
				// System.exit under the exit trap; exitStatus holds its status.
			}
		});
	}

	public static void click(AbstractButton button) {
		later(button::doClick);
	}

	/** Polls the condition on the event thread until it holds. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!get(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	public static <T extends Component> T find(Container root, Class<T> type) {
		return findAll(root, type).get(0);
	}

	public static JMenuItem menuItem(JFrame frame, String text) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static JOptionPane showingPane() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				List<JOptionPane> panes = findAll((JDialog) w, JOptionPane.class);
				if (!panes.isEmpty()) {
					return panes.get(0);
				}
			}
		}
		return null;
	}

	/** Waits for the program's JOptionPane dialog and returns its pane. */
	public static JOptionPane dialog() throws Exception {
		await("a dialog", () -> showingPane() != null);
		return get(SwingDriver::showingPane);
	}

	public static boolean dialogShowing() throws Exception {
		return get(() -> showingPane() != null);
	}

	/** Presses the pane's button with that label, which closes its dialog. */
	public static void answer(JOptionPane pane, String label) throws Exception {
		AbstractButton button = get(() -> {
			for (AbstractButton b : findAll(pane, AbstractButton.class)) {
				if (label.equals(b.getText())) {
					return b;
				}
			}
			throw new AssertionError("no button " + label);
		});
		run(button::doClick);
	}

	/** The showing calculator windows, in the order they were opened. */
	public static List<DalviZo> calculators() throws Exception {
		return get(() -> {
			List<DalviZo> frames = new ArrayList<>();
			for (Window w : Window.getWindows()) {
				if (w instanceof DalviZo && w.isShowing()) {
					frames.add((DalviZo) w);
				}
			}
			return frames;
		});
	}

	/** Closes every dialog and window, so that each test starts with none. */
	public static void closeAll() throws Exception {
		JOptionPane pane;
		while ((pane = get(SwingDriver::showingPane)) != null) {
			JOptionPane open = pane;
			run(() -> open.setValue(JOptionPane.CLOSED_OPTION));
		}
		run(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** While on, System.exit throws SecurityException and records its status instead of ending the run. */
	@SuppressWarnings("removal")
	public static void trapExit(boolean on) {
		exitStatus = null;
		System.setSecurityManager(!on ? null : new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit trapped");
			}
		});
	}
}
