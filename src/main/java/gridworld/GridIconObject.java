package gridworld;

import java.awt.image.BufferedImage;

import garvaTec.IconGridObject;

/**
 * An IconGridObject made from images already loaded, drawn at its cell from the start.
 */
public class GridIconObject extends IconGridObject {
	public GridIconObject(BufferedImage icon, BufferedImage[] alternative_icons, int x, int y, int unit_size,
			boolean visible) {
		// an adapt factor of 1 puts the icon on its cell at the first frame call
		super(null, x, y, unit_size, 1.0);
		this.icon = icon;
		this.alternatives = alternative_icons;
		setVisible(visible);
		frame_call();
	}

	// the icon is handed in, so no file is read
	@Override
	public BufferedImage getIcon(String icon_name) {
		return null;
	}

	public int getPixelX() {
		return (int) pixel_x;
	}

	public int getPixelY() {
		return (int) pixel_y;
	}
}
