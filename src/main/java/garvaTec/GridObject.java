package garvaTec;

import java.awt.Graphics;

/**
 * An object on a GridState at cell (x, y). One that overrides nothing draws nothing, does nothing
 * on a frame or a click and contains no point.
 */
public class GridObject {
	int x;
	int y;
	// only visible objects are painted
	boolean visible = true;

	public void paint(Graphics g) {
	}

	public void frame_call() {
	}

	public boolean contains_point(double pixel_x, double pixel_y) {
		return false;
	}

	public void handle_click(boolean left) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
