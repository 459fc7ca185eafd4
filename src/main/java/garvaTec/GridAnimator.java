package garvaTec;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Paints a WumpusGrid. Its own thread steps the grid with frame_call and repaints it every frame.
 */
public class GridAnimator extends JPanel implements Runnable, MouseListener,
		KeyListener {

	public int fps = 30;
	public int pixW = 500;
	public int pixH = 500;

	public boolean running = true;

	private JScrollPane content;
	private double adaptFactor = 0.2;
	WumpusGrid wg;

	// constructor, get reference to container JScrollPane and add mouselistener
	public GridAnimator(JScrollPane content, WumpusGrid wg) {
		this.content = content;
		this.wg = wg;
		addMouseListener(this);
		addKeyListener(this);
		setPreferredSize(wg.getPixSize());
	}

	// paint this panel (actually; current state)
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		Rectangle d = graphics.getClipBounds();
		Dimension d2 = this.getPreferredSize();
		// Covers at least the preferred size and the clip, whichever is larger per axis. A clip of
		// 800x300 with a preferred size of 640x640 gives 800x640, so a viewport wider than the
		// grid is still cleared.
		wg.paint(g, new Dimension(Math.max(d.width, d2.width), Math.max(d.height, d2.height)));

	}

	// separate thread for all animations and computations
	public void run() {
		try {

			// fps must stay above zero. 1000 / fps gives a 33 ms sleep at 30 fps, and zero throws
			// and ends the loop.
			while (running) {
				// determine adaptation factor, provides smoothness
				if (fps >= 20) {
					adaptFactor = .2;
				} else {
					adaptFactor = 1;
				}

				// frame_call; a frame that fails is reported and the next one runs
				try {
					wg.frame_call();
				} catch (RuntimeException e) {
					System.out.println(e);
				}

				// repaint this
				repaint();
				// sleep based on framerate
				Thread.sleep(1000 / fps);
			}

		} catch (Exception e) {
			// Anything that is not a RuntimeException inside a frame ends the thread, such as an
			// interrupt while sleeping.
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
		wg.mouse_pressed(e.getX(), e.getY(), (e.getButton() == MouseEvent.BUTTON1));
	}

	// not used
	public void mouseReleased(MouseEvent e) {
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	public void keyTyped(KeyEvent e) {
		System.out.println(e);
	}

}
