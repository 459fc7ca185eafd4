import javax.swing.JScrollPane;

import garvaTec.Animator;
import garvaTec.WumpusState;
import oopl.DistributedOOPL;
import oopl.GUI.GUI;

/**
 * Shows the WumpusState view in the interpreter's Environment model tab: clicks in the real world
 * become events of the program examples/wumpus_state.2opl, which may regiment them.
 */
public class WumpusStateExample {
	public static void main(String[] args) {
		JScrollPane content = new JScrollPane();
		DistributedOOPL oopl = new DistributedOOPL();
		new GUI(oopl, "examples/wumpus_state.2opl", "OOPL", content, 6668);
		// the real world and the believed world, side by side
		WumpusState current = new WumpusState(oopl);
		current.pixW = 450;
		current.pixH = 300;
		Animator animator = new Animator(content);
		animator.setCurrent(current);
		animator.setGoal(new WumpusState(oopl));
		content.setViewportView(animator);
		new Thread(animator).start();
	}
}
