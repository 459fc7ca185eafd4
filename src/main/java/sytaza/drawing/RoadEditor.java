/*
 * A Swing panel for editing a road segment's parts with the mouse and keyboard. Painting draws the
 * grid, each part through a SimpleRoads painter set to show selection, links and orientation, and
 * a red line from the press point to the pointer while the button is held. A press starts a drag;
 * each repaint during it calls traceMouse, which adds one part to the selection and then reshapes
 * it from the drag's length and direction, so parts change only when the panel repaints. A click
 * selects the parts it hits or adds a straight part, and key releases edit the first selected part
 * or call autoConnect on Enter.
 */
package sytaza.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import sytaza.Part;
import sytaza.RoadSegment;

public class RoadEditor extends JPanel implements MouseListener, KeyListener{
	RoadSegment segment;
	RoadVisualization rv;
    public SimpleRoads painter;
    /**
     * True from a press until its release; paint draws the drag line only while it is set.
     */
    boolean tracemouse = false;
    /**
     * Set once the current drag has added a part, so later repaints reshape that part instead of
     * adding more.
     */
    boolean createdNewPart = false;
    int startX = 0;
    int startY = 0;
    Stroke traceStroke = new BasicStroke(2);
	
	public RoadEditor(RoadVisualization rv, RoadSegment segment){
		this.segment = segment;
		this.rv = rv;
        // Copies the cell size, so this painter keeps the old size if rv.unitPixSize changes
        // later.
        painter = new SimpleRoads(rv.unitPixSize);
        painter.drawSelected= true;
        painter.drawLinks = true;
        painter.drawOrientation = true;
        this.addMouseListener(this);
        // Key events reach the panel only while it has focus, which needs it to be focusable.
        this.setFocusable(true);
        this.addKeyListener(this);
	}
	
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
    			RenderingHints.VALUE_ANTIALIAS_ON);
    	
        int w = this.getSize().width;
        int h = this.getSize().height;
    	g2.clearRect(0, 0, w, h);
    	
    	//Draw the grid
    	g2.setColor(Color.gray);
    	// The +1 covers a part cell at the right and bottom edges: a width of 100 at 40 px gives
    	// 100/40 = 2, so 3 columns are drawn.
    	for(int i =0; i < w / rv.unitPixSize + 1; i++){
    		for(int j = 0; j < h/rv.unitPixSize + 1; j++){
    			g2.drawRect(i*rv.unitPixSize, j*rv.unitPixSize, rv.unitPixSize, rv.unitPixSize);
    		}
    	}
    	
    	for(Part p : segment.parts){
    		painter.drawSegmentPart(p, g2);
    	}
    	//Draw the mouse-road (follows the mouse as you drag)
    	if(tracemouse){
    		traceMouse(g2);
    	}
    }
    
	public void traceMouse(Graphics2D g){
		// Rounds the press point to the nearest grid corner: startX 55 at 40 px gives 75/40 =
		// 1.875, floor 1; startX 61 gives 2.
		int x = (int) Math.floor((startX + .5 * rv.unitPixSize)/rv.unitPixSize);
		int y = (int) Math.floor((startY + .5 * rv.unitPixSize)/rv.unitPixSize);
		g.setColor(Color.red);
		g.setStroke(traceStroke);
        Point p = this.getMousePosition();
        // getMousePosition gives null when the pointer is outside the panel, and then nothing is
        // drawn or changed on this repaint.
        if (p == null) return;

        g.drawLine(startX, startY, p.x, p.y);
        int dX = p.x - startX;
        int dY = p.y - startY;
        double distance = Point.distance(startX, startY, p.x, p.y);
        // Shrinking the drag back under one cell undoes the part this drag added and reselects the
        // last remaining part. With no part selected nothing is added, so nothing is changed.
        if(createdNewPart && distance < rv.unitPixSize){
			segment.parts.remove(segment.parts.size()-1);
			createdNewPart = false;
			segment.parts.get(segment.parts.size()-1).selected = true;
        }else if(distance > rv.unitPixSize){
			if(!createdNewPart){
				int nrParts = segment.parts.size();
				segment.addToSelected(new Part(Part.STRAIGHT, x, y, Part.EAST, false));
				// createdNewPart stays false here, so the next repaint tries to add the part
				// again.
				if (segment.parts.size() == nrParts) return;
				createdNewPart = true;
			}
			// The longer the drag, the longer the new part
			segment.parts.get(segment.parts.size()-1).type = Part.STRAIGHT;
			// Each added cell of drag length changes the type: 1 to 2 cells is a straight, 2 to 3
			// cells an acceleration lane, and past 3 cells a corner. Past 4 cells, cornerLength is
			// the whole number of cells, so 170 px at 40 px gives 4.
			if(distance > 2 *rv.unitPixSize)  segment.parts.get(segment.parts.size()-1).type = Part.ACC_LANE;
			if(distance > 3 *rv.unitPixSize)  segment.parts.get(segment.parts.size()-1).type = Part.CORNER;
			if(distance > 4 *rv.unitPixSize)  segment.parts.get(segment.parts.size()-1).cornerLength = (int) (distance/rv.unitPixSize);
        }
		if(createdNewPart){
			// Mirrored in four alternating octants of the drag, with screen y growing downward: dX
			// 50 and dY -20 makes b1 true and sets mirrored, while dX 50 and dY 20 makes every
			// flag false. Drags along an axis or an exact diagonal are never mirrored.
			boolean b1 = (dX > 0 && dY < 0 && -dY < dX);
			boolean b2 = (dX < 0 && dY < 0 && dX > dY);
			boolean b3 = (dX < 0 && dY > 0 && -dX > dY);
			boolean b4 = (dX > 0 && dY > 0 && dX < dY);
			if(b1 || b2 || b3 || b4){
				segment.parts.get(segment.parts.size()-1).mirrored = true;
			}else{
				segment.parts.get(segment.parts.size()-1).mirrored = false;
			}
			// Rebuilds the shape that the painter fills, so the new type and mirror flag show.
			segment.parts.get(segment.parts.size()-1).updateShape(rv.unitPixSize);
		}
	}
	
	//select
	@Override
	public void mouseClicked(MouseEvent e){
	   // Pixel to cell units, kept fractional for the hit test.
	   double x = e.getX() / (double) rv.unitPixSize;
       double y = e.getY() / (double) rv.unitPixSize;
       boolean foundPart = false;
       // Every part is deselected first, and every part that is hit becomes selected, so
       // overlapping parts can be selected together; the key handler edits only the first of them.
       for(Part p : segment.parts){
    	   p.selected = false;
    	   if(p.hit(x, y)){ 
    		   p.selected = true;
    		   foundPart = true;
    	   }
       }
       if(!foundPart){
   			// Adding 0.5 before the int cast rounds a non-negative position to the nearest grid
   			// corner: 1.6 gives 2.
   			Part p = new Part(Part.STRAIGHT, (int) (x + 0.5), (int) (y + 0.5), Part.EAST, false);
   			p.updateShape(rv.unitPixSize);
			segment.add(p,  false);
       }
	}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {
		tracemouse = true;
		startX = e.getX();
		startY = e.getY();
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		tracemouse = false;
		// Cleared so that the next drag adds a new part rather than reshaping the last one.
		createdNewPart = false;
	}
	@Override
	public void keyTyped(KeyEvent e) {}
	@Override
	public void keyPressed(KeyEvent e) {}
	
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
			segment.autoConnect();
		}else{
		   Part selected = null;
		   for(Part p : segment.parts){
		   	   if(p.selected){
		   		   selected = p;
		   		   break;
		   	   }
		   }
		   // Nothing selected, nothing to edit
		   if(selected == null){
			   return;
		   }
		   if(e.getKeyCode() == KeyEvent.VK_DELETE){
			   segment.parts.remove(selected);
			   return;
		   }else{
			   if(e.getKeyCode() == KeyEvent.VK_DOWN){
				   // Types wrap from 0 to 6: Down on 6 gives 0, and Up adds 6 mod 7, stepping back
				   // without going negative, so 0 gives 6.
				   selected.type = (selected.type+1)%7;
			   }else if(e.getKeyCode() == KeyEvent.VK_UP){
				   selected.type = (selected.type+6)%7;
			   }else if(e.getKeyCode() == KeyEvent.VK_LEFT){
				   // Adding 3 mod 4 steps back one orientation, so 0 gives 3, and Right wraps 3 to
				   // 0.
				   selected.orientation = (selected.orientation+3)%4;
			   }else if(e.getKeyCode() == KeyEvent.VK_RIGHT){
				   selected.orientation = (selected.orientation+1)%4;
			   }else if(e.getKeyCode() == KeyEvent.VK_M){
				   selected.mirrored = !selected.mirrored;
			   }
		   }
		   selected.updateShape(rv.unitPixSize);
	   }
	}
}
