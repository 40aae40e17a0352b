// Stands in for the applet host (a browser or appletviewer) that runs branovan.BranoVan, since
// none runs on Java 17. It does the host's part and no more: it creates the applet, calls init()
// and start() from the main thread, and shows the applet in a window that ends the host when
// closed. Run it with the built jar on the class path:
//   java -cp target/weight-loss-calculator-2.3.2.jar examples/AppletHost.java

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import branovan.BranoVan;

public class AppletHost {
	public static void main(String[] args) throws Exception {
		BranoVan applet = new BranoVan();
		applet.init();
		applet.start();
		SwingUtilities.invokeLater(() -> {
			JFrame host = new JFrame("Applet host");
			host.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			host.add(applet);
			host.setSize(300, 120);
			host.setVisible(true);
		});
	}
}
