package dalvizo;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the system's default browser.
 */
public class BrowserControl {

	/**
	 * Returns false when the page could not be shown, so the caller can tell the user where to
	 * find it.
	 */
	public static boolean displayURL(String url) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return false;
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
