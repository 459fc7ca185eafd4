package sytaza;

import java.util.ArrayList;

/**
 * A road segment containing road parts.
 */
public class RoadSegment
{
	/**
	 * Each part's nr should match its index here, since RoadData looks up parts by nr.
	 */
	public ArrayList<Part> parts;
	public int partC;

	/**
	 * Constructor
	 */
	public RoadSegment()
	{
		parts = new ArrayList<Part>();
		partC = 0;
		// The segment always starts with one mirrored corner at (7,7) facing EAST.
		add(new Part(Part.CORNER, 7, 7, Part.EAST, true), false);
	}
	
	/**
	 * Redraw the shape of all the parts
	 */
	public void updateShapes(int unitPixSize)
	{
		for (Part p : parts)
		{
			p.updateShape(unitPixSize);
		}
	}
	
	/**
	 * Add a part
	 * 
	 * @param p
	 * @param inFrontOfLast true if the new part is at the front of the last part
	 */
	public void add(Part p, boolean inFrontOfLast)
	{
		// Links and places the new part in front of the last one before it is numbered and stored.
		if (inFrontOfLast) parts.get(parts.size()-1).connect(Part.FRONT, p);
			
		p.nr = partC;
		partC++;
		
		// mark the newly added part as selected and mark all others as unselected
		for (Part p2 : parts)
		{
			p2.selected = false;
		}
		// Exactly one part stays selected after add.
		p.selected = true;
		
		parts.add(p);
	}
	
	/**
	 * Add a part to the currently selected part
	 */
	public void addToSelected(Part p)
	{
		Part selected = null;
		for (Part p2 : parts)
		{
			if (p2.selected)	
			{
				selected = p2;
				break;
			}
		}
		if (selected != null)
		{
			selected.connect(Part.FRONT, p);
			p.nr = partC;
			partC++;
			
			selected.selected = false;
			p.selected = true;
			
			parts.add(p);
		}		
	}
	
	/**
	 * Automatically connect parts according to their position.
	 */
	public void autoConnect()
	{
		int c = 0;
		for (Part p : parts)
		{
			// automatically update nr
			p.nr = c;
			c++;
			
			// remove old connections
			p.left = null;
			p.right = null;
			p.front = null;
			
			// postion at the side and front of the part to be checked
			int leftX = p.x;
			int rightX = p.x;
			int frontX = p.x;
			
			int leftY = p.y;
			int rightY = p.y;
			int frontY = p.y;
			
			// set the left and right cursors to be near the front part
			if (p.orientation == Part.EAST)
			{
				leftY--;
				rightY++;
			}
			else if (p.orientation == Part.WEST)
			{
				leftY++;
				rightY--;
			}
			else if (p.orientation == Part.NORTH)
			{
				leftX--;
				rightX++;
			}
			else if (p.orientation == Part.SOUTH)
			{
				leftX++;
				rightX--;
			}
			
			if (p.type == Part.CORNER)
			{
				if (!p.mirrored)
				{
					frontX += ((p.orientation == Part.EAST || p.orientation == Part.NORTH) ? 
							p.cornerLength : -p.cornerLength);
					frontY += ((p.orientation == Part.EAST || p.orientation == Part.SOUTH) ? 
							p.cornerLength : -p.cornerLength);
				}
				else
				{
					frontX += ((p.orientation == Part.SOUTH || p.orientation == Part.EAST) ? 
							p.cornerLength : -p.cornerLength);
					frontY += ((p.orientation == Part.SOUTH || p.orientation == Part.WEST) ? 
							p.cornerLength : -p.cornerLength);
				}
			}
			else
			{
				frontX = p.x + (p.orientation == Part.EAST ? p.roadBaseLength : p.orientation == Part.WEST ? -p.roadBaseLength : 0);
				frontY = p.y + (p.orientation == Part.SOUTH ? p.roadBaseLength : p.orientation == Part.NORTH ? -p.roadBaseLength : 0);
			}
			
			// corner lengths expected for a neighbouring corner on the left and right side
			int leftCornerSize = (p.mirrored ? p.cornerLength-1 : p.cornerLength+1);
			int rightCornerSize = (p.mirrored ? p.cornerLength+1 : p.cornerLength-1);
			
			for (Part p2 : parts)
			{
				// the orientation of the front side depends on wether or not the part is a straight or corner
				int frontorientation = (p.type == Part.CORNER ? (p.mirrored ? (p.orientation+3)%4 : (p.orientation+1)%4) : p.orientation); 
				
				// corners only connect to corners with the same mirroring, other parts only to non-corners
				boolean cornerReq = ((p.type == Part.CORNER && p2.type == Part.CORNER && p.mirrored == p2.mirrored)
						|| (p.type != Part.CORNER && p2.type != Part.CORNER));
				
				// left of the part if the part is a corner, the cursor needs to be placed on the correct spot
				boolean leftcorner = (p2.type != Part.CORNER || (p2.type == Part.CORNER && leftCornerSize == p2.cornerLength)); 
				
				// right of the part if the part is a corner, the cursor needs to be placed on the correct spot
				boolean rightcorner = (p2.type != Part.CORNER || (p2.type == Part.CORNER && rightCornerSize == p2.cornerLength));
				
				if (p2.x == leftX && p2.y == leftY && p2.orientation == p.orientation 
						&& (p2.type != Part.ACC_LANE || p2.mirrored == false) && cornerReq && leftcorner)
				{
					p.connect(Part.LEFT, p2);
				}
				if (p2.x == rightX && p2.y == rightY && p2.orientation == p.orientation &&
						(p2.type != Part.ACC_LANE || p2.mirrored == true) && cornerReq && rightcorner)
				{
					p.connect(Part.RIGHT, p2);
				}
				// Front links need the neighbour at the computed front position with the turned
				// orientation; ACC lanes and exits never get one.
				if (p2.x == frontX && p2.y == frontY && p2.orientation == frontorientation && p.type != Part.ACC_LANE &&
						p.type != Part.EXTERNAL_EXIT && p.type != Part.NETWORK_EXIT)
				{
					p.connect(Part.FRONT, p2);
				}
			}
		}
	}
}
