/*
 * Checks that a mouse press on a bare WumpusGrid returns without throwing.
 */
package pelrelor;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class WumpusGridTest {
	@Test
	public void aPressOnAGridWithoutItsControlsPassesBy() {
		new WumpusGrid().mouse_pressed(10, 10, MouseEvent.BUTTON1);
	}
}
