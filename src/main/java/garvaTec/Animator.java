package garvaTec;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the current VisualState. Its own thread calls goal.adapt with current on every frame and
 * then repaints.
 */
public class Animator extends JPanel implements Runnable, MouseListener {

	// framerate of the view
	public int fps = 30;

	// size of image to be displayed
	public int pixW = 500;
	public int pixH = 500;

	// determines if 'painting-thread' should keep on running
	public boolean running = true;

	// reference to container JScrollPane of this JPanel
	private JScrollPane content;

	// current visual state loaded, and final visual state loaded
	public VisualState current;
	public VisualState goal;

	// factor specifying how much current state should be pushed towards final
	private double adaptFactor = 0.2;

	// constructor, get reference to container JScrollPane and add mouselistener
	public Animator(JScrollPane content) {
		this.content = content;
		addMouseListener(this);
	}

	// set current state
	public void setCurrent(VisualState current) {
		// setGoal hands this state to new_load, so call this first.
		this.current = current;
		// size of container content is dependent on grid size
		setGridPixSize(current.pixW, current.pixH);

	}

	// set goal state
	public void setGoal(VisualState goal) {
		this.goal = goal;
		// let the goal state load relative to the current state
		goal.new_load(this.current);
	}

	// paint this panel (actually; current state)
	@Override
	public void paint(Graphics graphics) {
		// current must be set before the first paint, because it is used without a check.
		Graphics2D g = (Graphics2D) graphics;
		current.paint(g);

	}

	// set size of this component
	private void setGridPixSize(int w, int h) {
		pixW = w;
		pixH = h;
		setPreferredSize(new Dimension(w, h));
		repaint();
		// Refreshes the container after the preferred size has changed.
		content.updateUI();
	}

	@Override
	public void run() {
		try {
			// give everything time to load
			Thread.sleep(2000);
			// Below 20 fps each frame uses factor 1 instead of 0.2. The sleep of 1000 / fps is 33
			// ms at 30 fps, so fps must stay above zero.
			while (running) {
				// determine adaptation factor, provides smoothness
				if (fps >= 20) {
					adaptFactor = .2;
				} else {
					adaptFactor = 1;
				}
				// adapt is called from current to goal if both are not null
				if ((goal != null) && (current != null))
					goal.adapt(current, adaptFactor);

				// repaint this
				repaint();
				// sleep based on framerate
				Thread.sleep(1000 / fps);
			}

		} catch (Exception e) {
			// Any exception, including an interrupt during a sleep, is printed and ends this
			// thread for good.
			System.out.println(e);
		}
	}

	// not used
	public void mouseClicked(MouseEvent e) {
	}

	// not used
	public void mouseEntered(MouseEvent e) {
	}

	// not used
	public void mouseExited(MouseEvent e) {
	}

	// mouse press
	public void mousePressed(MouseEvent e) {
		// mousePressed is propagated to states
		goal.mousePressed(e, current);
	}

	// mouse release
	public void mouseReleased(MouseEvent e) {
		// mouseReleased is propagated to states
		goal.mouseReleased(e, current);
	}

}
