/*
 * Builds one Wumpus setup: a GUI wrapping a DistributedOOPL on the given port, and a WumpusGrid
 * drawn by a GridAnimator on its own thread inside the shared scroll pane, with WumpusToOopl
 * linking the same oopl and grid.
 */
package garvaTec;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import oopl.DistributedOOPL;
import oopl.GUI.GUI;

public class WumpusEnvironment {

	JScrollPane content = new JScrollPane();
	DistributedOOPL oopl = new DistributedOOPL();
	GUI g;
	public WumpusToOopl wto = null;

	public WumpusEnvironment(final String file, final String type, int port) {
		// A failed look-and-feel switch is only printed, and the default one stays.
		try {
			// Set System L&F
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		g = new GUI(oopl, file, type, content, port);
		WumpusGrid wg = new WumpusGrid();
		GridAnimator ga = new GridAnimator(content, wg);
		wto = new WumpusToOopl(oopl, wg);
		Thread t = new Thread(ga);
		t.start();
		content.setViewportView(ga);

	}

	public GUI getGUI() {
		return g;
	}

	public JComponent getComponent() {
		return content;

	}

	public static void main(String[] args) {
		new WumpusEnvironment("2OPL Original.2opl", "OOPL", 6666);
		new WumpusEnvironment("2OPL with Temporal.2opl", "OOPL", 6667);

	}
}
