/*
 * An icon that starts already on its cell and steps through numbered image files, one per frame,
 * keeping the last one once the frame count reaches the final array index.
 */
package garvaTec;

import java.awt.image.BufferedImage;

public class SequenceGridObject extends IconGridObject {

	int frame = 0;

	boolean finished = false;

	public SequenceGridObject(String icon_name, int x, int y, int unit_size,
			int amount) {
		super(icon_name + "01.png", x, y, unit_size, 0.0);
		this.pixel_x = x * unit_size;
		this.pixel_y = y * unit_size;
		alternatives = new BufferedImage[amount];
		for (int i = 1; i < amount; i++) {
			// For amount 3 this loads name01.png and name02.png into slots 0 and 1.
			alternatives[i - 1] = this.getIcon(icon_name + (i < 10 ? "0" : "") + i
					+ ".png");

		}
	}

	public void frame_call() {
		frame++;
		if (!finished) {
			icon = alternatives[frame];
		}
		if (frame == alternatives.length - 1) {
			finished = true;
		}
	}

}
