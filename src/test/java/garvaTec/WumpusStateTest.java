package garvaTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oopl.DistributedOOPL;

/**
 * WumpusState on the example's program, as examples/WumpusStateExample joins them.
 */
public class WumpusStateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	DistributedOOPL oopl = new DistributedOOPL();
	WumpusState current;
	WumpusState goal;

	public WumpusStateTest() {
		oopl.load("examples/wumpus_state.2opl", true, "OOPL");
		current = new WumpusState(oopl);
		goal = new WumpusState(oopl);
	}

	// Presses the mouse on a cell of the real world, x to the right and y upwards from 0.
	void press(int x, int y) {
		goal.mousePressed(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, x * 50 + 25, (4 - y) * 50 + 25, 1,
				false), current);
	}

	@Test
	public void theInterpreterAllowsAMoveAndRegimentsAStepIntoAPit() throws Exception {
		press(1, 0);
		assertArrayEquals(new int[] { 50, 200 }, goal.agent_coords);
		assertTrue(current.oktimer > current.noktimer);
		press(2, 0);
		assertArrayEquals(new int[] { 50, 200 }, goal.agent_coords);
		assertTrue(current.noktimer > current.oktimer);
		assertTrue(oopl.getProlog().query("at(agent0,1,0)."));

		press(1, 1);
		press(1, 2);
		press(1, 2);
		assertTrue(goal.hasGold);
		assertFalse(goal.real_world[WumpusState.GOLD][1 + 2 * 4]);

		goal.mousePressed(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, 0, 375, 125, 1, false), current);
		assertArrayEquals(new int[] { 350, 100 }, goal.believed_agent_coords);

		// the believed world is painted beside the real one: an unknown cell and the believed agent
		BufferedImage image = new BufferedImage(450, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 450, 300);
		goal.paint(g);
		assertEquals(icon("questionIcon").getRGB(24, 24), image.getRGB(425, 75));
		assertEquals(icon("agentIcon").getRGB(24, 24), image.getRGB(375, 125));
	}

	BufferedImage icon(String name) throws Exception {
		return ImageIO.read(new File("resources/wumpus/images/" + name + ".png"));
	}

	@Test
	public void aSavedStateLoadsBackTheSame() throws Exception {
		press(1, 0);
		goal.believed_world[WumpusState.OK][5] = true;
		File file = folder.newFile();
		goal.saveToFile(file.getPath());
		WumpusState loaded = new WumpusState(oopl);
		loaded.loadFromFile(file.getPath());
		assertArrayEquals(goal.serializeState(), loaded.serializeState());
		assertEquals(2, loaded.serializeState()[224]);
	}

	@Test
	public void aResetStateHasNoObjectsAndTheAgentsOnTheFirstCell() {
		press(1, 0);
		goal.resetState();
		assertArrayEquals(new int[] { 0, 200 }, goal.agent_coords);
		assertArrayEquals(new int[] { 250, 200 }, goal.believed_agent_coords);
		int[] state = goal.serializeState();
		for (int i = 0; i < 224; i++) {
			assertEquals(0, state[i]);
		}
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, new int[] { state[224], state[225], state[226], state[227] });
	}
}
