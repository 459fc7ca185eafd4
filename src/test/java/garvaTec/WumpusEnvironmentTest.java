package garvaTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import aplprolog.prolog.Prolog;

/**
 * The Wumpus world of resources/wumpus/wumpus_std.txt, joined to an interpreter as
 * WumpusEnvironment joins them. Cells are given as the world file counts them: x to the right, y
 * upwards.
 */
public class WumpusEnvironmentTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	WumpusEnvironment env = new WumpusEnvironment("2OPL Original.2opl", "OOPL", 6666);
	WumpusGrid grid = env.wto.world;
	Prolog prolog = env.oopl.getProlog();

	@After
	public void close() {
		env.getGUI().dispose();
	}

	// Presses the mouse on a cell of the real world.
	void press(int x, int y, boolean left) {
		grid.mouse_pressed(x * 48 + 24, (7 - y) * 48 + 24, left);
	}

	boolean holds(String goal) {
		return prolog.query(goal + ".");
	}

	List<?> notices() throws Exception {
		Field notices = WumpusLog.class.getDeclaredField("notices");
		notices.setAccessible(true);
		return (List<?>) notices.get(grid.getLog());
	}

	IconGridObject agent() throws Exception {
		Field agent = WumpusGrid.class.getDeclaredField("agent");
		agent.setAccessible(true);
		return (IconGridObject) agent.get(grid);
	}

	@Test
	public void theWorldAndEveryImageItShowsAreLoaded() throws Exception {
		assertEquals(1, agent().x);
		assertEquals(6, agent().y);
		int icons = 0;
		for (GridObject o : grid.objects) {
			if (o instanceof IconGridObject) {
				assertNotNull(((IconGridObject) o).icon);
				icons++;
			}
		}
		assertEquals(7 * 6 + 7 * 2 + 6 + 4 + 9 + 1, icons);
		SequenceGridObject boom = new SequenceGridObject("./resources/wumpus/sequences/boom00", 0, 0, 48, 14);
		for (int i = 0; i < 13; i++) {
			assertNotNull(boom.alternatives[i]);
		}
	}

	@Test
	public void theOriginalProgramFollowsAGame() throws Exception {
		press(2, 1, true);
		press(3, 1, true);
		assertTrue(holds("at(3,1)"));
		assertEquals("Fell into a pit!", notices().get(2));
		int[][] path = { { 3, 2 }, { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 3 }, { 5, 3 }, { 6, 3 }, { 6, 4 }, { 6, 5 } };
		for (int[] step : path) {
			press(step[0], step[1], true);
		}
		assertEquals("Met the wumpus!", notices().get(3));
		press(6, 5, true);
		assertTrue(holds("carrying, \\+ gold(_,_)"));
		int[][] back = { { 6, 4 }, { 6, 3 }, { 5, 3 }, { 4, 3 }, { 4, 2 }, { 3, 2 }, { 2, 2 }, { 1, 2 }, { 1, 1 } };
		for (int[] step : back) {
			press(step[0], step[1], true);
		}
		press(1, 1, true);
		assertTrue(holds("gold(1,1), \\+ carrying"));
		assertEquals("Agent performance: gold saved!", notices().get(1));
		press(4, 4, false);
		assertFalse(holds("wumpus(_,_)"));
		assertEquals("The wumpus was bombed.", notices().get(3));
	}

	@Test
	public void theTemporalProgramSetsADeadlineInMoves() throws Exception {
		env.oopl.load("2OPL with Temporal.2opl", true, "OOPL");
		for (int i = 0; i < 7; i++) {
			press(2, 1, true);
			press(1, 1, true);
		}
		press(2, 1, true);
		assertEquals(2, notices().size());
		press(1, 1, true);
		assertTrue(holds("moves(16)"));
		assertEquals("Deadline: 15 moves passed!", notices().get(2));
	}

	@Test
	public void theBoardMovesGrabsDropsBombsAndResets() throws Exception {
		press(3, 1, true); // a step toward the clicked cell
		assertEquals(2, agent().x);
		assertTrue(holds("at(2,1)"));
		press(1, 1, true);
		press(1, 1, true); // grab: there is no gold here
		assertFalse(grid.hasGold());
		press(4, 4, false);
		assertEquals(1, countSequences());
		for (int i = 0; i < 14; i++) {
			grid.frame_call();
		}
		assertEquals(0, countSequences());
		assertFalse(holds("wumpus(_,_)"));

		press(6, -2, true); // the reset button, below the board
		assertTrue(holds("wumpus(4,4), at(1,1)"));
		assertEquals(6, agent().y);
		assertEquals(2, notices().size());
	}

	int countSequences() {
		int n = 0;
		for (GridObject o : grid.objects) {
			if (o instanceof SequenceGridObject) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void everyActionOfTheGridRunsFromARule() throws Exception {
		env.oopl.load("Effects:\n{} test {sense, move(0,1), gripper(any), bombard_wumpus, show_notice(test, 'Ran.')}.\n",
				false, "OOPL");
		assertTrue(holds("external(sense, true)"));
		grid.load_from_file(gold(1, 2).getPath());
		env.oopl.handleEvent(prolog.mp.parseFact("test.", prolog.strStorage, false), false);
		assertEquals(5, agent().y); // up
		assertTrue(grid.hasGold());
		assertEquals(1, countSequences());
		assertEquals("Ran.", notices().get(2));
		assertTrue(holds("external(move(1,1), false)"));
	}

	File gold(int x, int y) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("gold " + x + " " + y + "\n").getBytes());
		return file;
	}

	@Test
	public void aDropOnAFilledTreasureKeepsTheGold() throws Exception {
		grid.load_from_file(gold(2, 1).getPath());
		grid.load_from_file(gold(1, 2).getPath());
		press(2, 1, true);
		press(2, 1, true);
		press(1, 1, true);
		press(1, 1, true);
		assertFalse(grid.hasGold());
		press(1, 2, true);
		press(1, 2, true);
		press(1, 1, true);
		press(1, 1, true);
		assertTrue(grid.hasGold());
	}

	@Test
	public void aFullNoticesLogRefusesANewLabel() throws Exception {
		for (int i = 2; i < 11; i++) {
			assertTrue(grid.getLog().add_notice("line" + i, "" + i));
		}
		assertFalse(grid.getLog().add_notice("one more", "refused"));
		assertTrue(grid.getLog().add_notice("line2", "replaced"));
		assertEquals("replaced", notices().get(2));
		assertEquals(11, notices().size());
	}

	@Test
	public void resetsAndBombsWhileTheAnimatorRunsKeepItRunning() throws Exception {
		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread animator = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < 20000; i++) {
						grid.frame_call();
					}
				} catch (Throwable t) {
					failures.add(t);
				}
			}
		};
		animator.start();
		for (int i = 0; i < 20 && animator.isAlive(); i++) {
			grid.reset();
			press(4, 4, false);
		}
		animator.join();
		assertEquals("[]", failures.toString());
	}

	@Test
	public void theAnimatorRunsOnAfterAFrameFails() throws Exception {
		final int[] frames = { 0 };
		GridAnimator animator = new GridAnimator(new JScrollPane(), new WumpusGrid() {
			public void frame_call() {
				if (++frames[0] == 1) {
					throw new IllegalStateException("a failing frame");
				}
			}
		});
		Thread thread = new Thread(animator);
		thread.start();
		Thread.sleep(500);
		animator.running = false;
		thread.join();
		assertTrue(frames[0] > 1);
	}
}
