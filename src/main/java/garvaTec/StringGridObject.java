package garvaTec;

import java.awt.Font;
import java.awt.Graphics;

/**
 * drawString places the baseline one pixel above the top of cell (x, y). At y = 1 and unit 64 the
 * baseline is at 63.
 */
public class StringGridObject extends GridObject {

	// font to be used for rendering
	private Font font = new Font(Font.SANS_SERIF, Font.BOLD, 20);

	// properties specifying how to render
	private int unit_size = 0;
	private String string;

	// constructor
	public StringGridObject(int x, int y, int unit_size, String string) {
		this.x = x;
		this.y = y;
		this.unit_size = unit_size;
		this.string = string;
	}

	// paint the string
	public void paint(Graphics g) {
		g.setFont(font);
		if (visible)
			g.drawString(string, x * unit_size, y * unit_size - 1);
	}
}
