package garvaTec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A grid of square cells unit_size pixels wide, with objects drawn on top. Subclasses override
 * handle_click to react to clicks.
 */
public class GridState {

	// determines elements of rendering (artificial)
	int unit_size = 64;
	int width = 10;
	int height = 10;
	boolean drawGrid = true;
	boolean drawObjects = true;

	// grid contains list of objects; the animator thread walks it while clicks change it, so each
	// walk goes over a copy
	List<GridObject> objects = new CopyOnWriteArrayList<GridObject>();

	// frame call; update frame of all objects
	public void frame_call() {
		for (GridObject o : objects) {
			o.frame_call();
		}
	}

	// paint the grid and its objects
	public void paint(Graphics2D g, Dimension d) {
		g.setBackground(Color.white);
		// Clears the whole area passed in, which can be larger than the grid itself.
		g.clearRect(0, 0, d.width, d.height);

		g.addRenderingHints(new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));

		// grid!
		if (drawGrid)
			draw_grid(g);

		// objects!
		if (drawObjects) {
			for (GridObject o : objects) {
				o.paint(g);

			}
		}

	}

	// function for drawing the grid
	public void draw_grid(Graphics2D g) {
		// Draws height + 1 and width + 1 lines so the outer border is closed. With 10x10 cells at
		// 64 it spans 640x640.
		for (int y = 0; y <= height; y++) {
			g.drawLine(0, y * unit_size, width * unit_size, y * unit_size);
		}
		for (int x = 0; x <= width; x++) {
			g.drawLine(x * unit_size, 0, x * unit_size, height * unit_size);
		}
	}

	// handle mouse pressed
	public void mouse_pressed(int pixel_x, int pixel_y, boolean left) {
		// Every object containing the point gets the click, including overlapping ones. The grid's
		// own hook runs after them.
		for (GridObject o : objects) {
			if (o.contains_point(pixel_x, pixel_y)) {
				o.handle_click(left);
			}
		}
		handle_click(pixel_x, pixel_y, left);
	}

	// method creating a Dimension of the size of this render
	public Dimension getPixSize() {
		// The defaults give 10 * 64 = 640 pixels each way.
		return new Dimension(width * unit_size, height * unit_size);
	}

	// hook for subclasses to react to clicks on the grid
	public void handle_click(int pixel_x, int pixel_y, boolean left) {

	}
}
