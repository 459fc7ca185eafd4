/*
 * Drives a live RoadSimulator window. show selects the interpreter's Environment model tab and a
 * simulator tab on the event thread, then the tests read roadData and the editor's parts directly.
 * The visual tab is checked by painting into an image and sampling pixels at 40 per grid unit. The
 * editor is checked with synthetic clicks and key releases and with Robot-driven drags. After each
 * test the update thread is told to stop and the frame is disposed.
 */
package sytaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The road simulator's tabs, shown in the interpreter's Environment model tab as its main shows
 * them.
 */
public class RoadSimulatorTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own simulator.
	 */
	RoadSimulator sim = new RoadSimulator();

	@After
	public void close() {
		sim.update.running = false;
		sim.g.dispose();
	}

	// Selects the tab of the interpreter and the tab of the road simulator.
	void show(final java.awt.Component tab) throws Exception {
		// Waiting for the event thread ensures the tab change, and the change listeners it fires,
		// are done before the test reads state.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTabbedPane tabs = (JTabbedPane) sim.g.getContentPane().getComponent(0);
				tabs.setSelectedIndex(tabs.indexOfTab("Environment model"));
				sim.pane.setSelectedComponent(tab);
			}
		});
	}

	@Test
	public void theVisualStateShowsTheRoadAndACarThatMovesWhileItIsShown() throws Exception {
		show(sim.visual);
		assertTrue(SwingUtilities.isDescendingFrom(sim.pane, sim.g));
		float x = sim.roadData.cars[RoadData.X];
		// Polls for up to 400 × 25 ms, about 10 s, until the first car's x changes.
		for (int i = 0; i < 400 && sim.roadData.cars[RoadData.X] == x; i++) {
			Thread.sleep(25);
		}
		assertNotEquals(x, sim.roadData.cars[RoadData.X], 0);

		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		sim.visual.paint(image.getGraphics());
		// The grid is scaled 40 px per unit: the car's pixel must be red, and the point (285, 270)
		// near grid (7,7) gray.
		int carX = (int) (sim.roadData.cars[RoadData.X] * 40);
		int carY = (int) (sim.roadData.cars[RoadData.Y] * 40);
		assertEquals(Color.red.getRGB(), image.getRGB(carX, carY));
		assertEquals(Color.gray.getRGB(), image.getRGB(7 * 40 + 5, 7 * 40 - 10));

		show(sim.editor);
		// With the editor shown, updateObject is EDITOR and the car keeps its x for 200 ms.
		assertEquals(UpdateThread.EDITOR, sim.update.updateObject);
		x = sim.roadData.cars[RoadData.X];
		Thread.sleep(200);
		assertEquals(x, sim.roadData.cars[RoadData.X], 0);
	}

	void click(int x, int y) {
		sim.editor.mouseClicked(new MouseEvent(sim.editor, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	void key(int code) {
		sim.editor.keyReleased(new KeyEvent(sim.editor, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	// Drags from the pixel (x, y) of the editor to the right by each dx in turn.
	void drag(int x, int y, int... dxs) throws Exception {
		sim.editor.mousePressed(new MouseEvent(sim.editor, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		// Press and release go straight to the listener, but the moves in between are real pointer
		// moves relative to the editor's screen position, so the window must be showing. The
		// editor is painted offscreen after each move.
		Point screen = sim.editor.getLocationOnScreen();
		for (int dx : dxs) {
			new Robot().mouseMove(screen.x + x + dx, screen.y + y);
			Thread.sleep(200);
			sim.editor.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
		}
		sim.editor.mouseReleased(new MouseEvent(sim.editor, MouseEvent.MOUSE_RELEASED, 0, 0, x + dxs[dxs.length - 1], y, 1, false));
	}

	@Test
	public void theRoadEditorAddsSelectsGrowsEditsDeletesAndConnectsParts() throws Exception {
		show(sim.editor);
		RoadSegment segment = sim.roadData.segment;
		Part corner = segment.parts.get(0);
		// (120,120) is grid (3,3): the click adds part 1 there, selects it and deselects the
		// corner.
		click(120, 120);
		Part clicked = segment.parts.get(1);
		assertEquals(3, clicked.x);
		assertTrue(clicked.selected && !corner.selected);

		// (325,272), about grid (8.1, 6.8), selects the corner instead of adding a part.
		click(325, 272);
		assertTrue(corner.selected && !clicked.selected);
		// A 60 px drag from (425,31) grows a selected straight from the corner's front, facing
		// north.
		drag(425, 31, 60);
		Part grown = segment.parts.get(2);
		assertSame(grown, corner.front);
		assertEquals(Part.STRAIGHT, grown.type);
		assertEquals(Part.NORTH, grown.orientation);
		assertTrue(grown.selected);

		// Together the three key releases leave the selected part an EXTERNAL_ENTRY, facing east
		// and mirrored.
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_RIGHT);
		key(KeyEvent.VK_M);
		assertEquals(Part.EXTERNAL_ENTRY, grown.type);
		assertEquals(Part.EAST, grown.orientation);
		assertTrue(grown.mirrored);
		// Delete removes the selected part, leaving the corner and clicked.
		key(KeyEvent.VK_DELETE);
		assertEquals(2, segment.parts.size());
		key(KeyEvent.VK_M); // nothing is selected now
		assertTrue(corner.mirrored && !clicked.mirrored);
		drag(200, 200, 60, 10); // out and back with nothing selected: no part is added or removed
		assertEquals(2, segment.parts.size());

		// (200,120) is grid (5,3), two columns ahead of clicked. The click adds an unlinked part
		// 2; Enter then links it as clicked's front, and the corner's front stays null.
		click(200, 120);
		assertNull(clicked.front);
		key(KeyEvent.VK_ENTER);
		assertSame(segment.parts.get(2), clicked.front);
		assertNull(corner.front);
	}
}
