/*
 * A contract for a paintable state that Animator eases toward a goal: adapt moves current toward
 * this state by a factor, new_load prepares it relative to current, and pixW and pixH size the
 * panel.
 */
package garvaTec;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public abstract class VisualState {
	public int pixW;
	public int pixH;

	public abstract void paint(Graphics2D g);

	public abstract void adapt(VisualState current, double factor);

	public abstract void new_load(VisualState current);

	public abstract void mousePressed(MouseEvent mouseEvent, VisualState current);

	public abstract void mouseReleased(MouseEvent mouseEvent,
			VisualState current);

	public abstract int[] serializeState();

	public abstract void loadSerialized(int[] i);

	public abstract void loadFromFile(String filePath);

	public abstract void saveToFile(String filePath);

	public abstract void resetState();

}
