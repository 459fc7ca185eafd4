/*
 * Draws an icon at a pixel position that eases toward its grid cell one frame at a time; the cell
 * x, y and visible are inherited from GridObject, and frame_call must run every frame for the icon
 * to move there.
 */
package garvaTec;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class IconGridObject extends GridObject {

	public BufferedImage icon = null;
	protected double pixel_x = 0;
	protected double pixel_y = 0;
	double adapt_factor = 0;
	int unit_size = 0;
	int width = 1;
	int height = 1;

	public BufferedImage[] alternatives = null;

	public IconGridObject(String icon_name, int x, int y, int unit_size,
			double adapt_factor) {
		this.x = x;
		this.y = y;
		this.unit_size = unit_size;
		this.adapt_factor = adapt_factor;
		this.icon = this.getIcon(icon_name);
	}

	public void paint(Graphics g) {
		if (visible) {
			// The icon is null when its file could not be read; otherwise it is drawn at its own
			// image size, not scaled to unit_size.
			if (icon != null) {
				g.drawImage(icon, (int) pixel_x, (int) pixel_y, icon.getWidth(),
						icon.getHeight(), null);
			}
		}
	}

	public void frame_call() {
		pixel_x = this.move_to(pixel_x, x * unit_size, adapt_factor);
		pixel_y = this.move_to(pixel_y, y * unit_size, adapt_factor);
	}

	/**
	 * Worked example: current 0, target 64, factor 0.2 gives a step of 12.8, rounded to 13; at 63
	 * the step 0.2 still rounds to 1, landing exactly on 64, and a factor of 0 never moves.
	 */
	public double move_to(double current, double target, double factor) {
		// rounds away from zero, so a step in either direction moves at least one pixel
		double step = (target - current) * factor;
		return current + (step < 0 ? Math.floor(step) : Math.ceil(step));
	}

	public boolean contains_point(double pixel_x, double pixel_y) {
		if ((pixel_x >= (x * unit_size) && pixel_x <= ((x + width) * unit_size))
				&& (pixel_y >= (y * unit_size) && pixel_y <= ((y + height) * unit_size))) {
			return true;
		}
		return false;
	}

	public void handle_click() {

	}

	// load an icon image from file, null if it cannot be read
	public BufferedImage getIcon(String icon_name) {
		try {
			return ImageIO.read(new File(icon_name));
		} catch (Exception e) {
			System.out.println(icon_name);
			e.printStackTrace();
			return null;
		}
	}
}
