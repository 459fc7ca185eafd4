package gridworld;

import java.awt.event.MouseEvent;

import garvaTec.GridState;

/**
 * A GridState that takes the pressed mouse button by its MouseEvent number.
 */
public class GridWorld extends GridState {
	public void mouse_pressed(int pixel_x, int pixel_y, int mouse_button) {
		mouse_pressed(pixel_x, pixel_y, mouse_button == MouseEvent.BUTTON1);
	}
}
