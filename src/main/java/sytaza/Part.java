package sytaza;

import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * Represents a part to be placed on the road.
 * Can be straight, corner, acceleration lane, etc.
 */
public class Part
{
	/**
	 * Each link is set only by connect on this part; a part given as front is not linked back,
	 * while side links are set on both parts.
	 */
	public Part front;	
	public Part left;	
	public Part right;	
	
	/**
	 * Directions run counter-clockwise in steps of one, so adding 1 modulo 4 turns left and adding
	 * 3 modulo 4 turns right.
	 */
	public static final int NORTH = 3;
	public static final int WEST = 2;
	public static final int SOUTH = 1;
	public static final int EAST = 0;
	
	/**
	 * Every type from STRAIGHT upward is laid out and hit-tested as a straight rectangle, so new
	 * straight-like types must keep values of STRAIGHT or more.
	 */
	public static final int CORNER = 0;
	public static final int ACC_LANE = 1;
	public static final int STRAIGHT = 2;
	public static final int EXTERNAL_ENTRY = 3;
	public static final int EXTERNAL_EXIT = 4;
	public static final int NETWORK_ENTRY = 5;
	public static final int NETWORK_EXIT = 6;
	
	/**
	 * These values are what connect expects for its dir argument; any other value makes connect
	 * return false.
	 */
	public static final int FRONT = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	
	public int nr = 0;	
	public int type = CORNER;
	public int orientation = EAST;	
	public boolean mirrored = false;	
	public boolean selected = false;
	
	public String hostIP;
	public int spawnrate = 0;
	public String info = "";
	
	public int x = 0;
	public int y = 0;
	/**
	 * Positions and lengths are in unit parts, so with the defaults a straight at x=1 facing EAST
	 * puts its front neighbour at x=3.
	 */
	public int roadBaseLength = 2; // length in unit parts
	public int roadWidth = 1; // width in unit parts
	public int cornerLength = 3;

	public Path2D shape = null;
		
	public Part(int tp)
	{
		// Starts at unit position (1,1) facing EAST and not mirrored.
		configure(tp, 1, 1, EAST, false);
	}
	
	public Part(int tp, int o)
	{
		configure(tp, 1, 1, o, false);
	}
	
	public Part(int t, int x, int y, int o, boolean mirr)
	{
		configure(t,x,y,o,mirr);
	}
	
	/**
	 * Only stores the values; shape stays stale until updateShape runs again.
	 */
	public void configure(int t, int x, int y, int o, boolean mirr)
	{
		this.type = t;
		this.x = x;
		this.y = y;
		this.orientation = o;
		this.mirrored = mirr;
	}
	
	/** 
	 * Connects a part to a side of this part and automatically adjusts its' position and orientation
	 * 
	 * @return false if the connection cannot be made
	 */
	public boolean connect(int dir, Part p)
	{
		// connect to the front of this part
		if (dir == FRONT)
		{
			// acceleration lanes and exits may not connect to anything in the front
			if (type == ACC_LANE || type == EXTERNAL_EXIT || type == NETWORK_EXIT)	return false;
			
			front = p;
			
			// Straights and all entry and exit types pass their orientation on and place the next
			// part roadBaseLength ahead, e.g. 2 units.
			if (this.type >= STRAIGHT)
			{
				p.orientation = this.orientation;
				p.x = this.x + (this.orientation == EAST ? roadBaseLength : this.orientation == WEST ? -roadBaseLength : 0);
				p.y = this.y + (this.orientation == SOUTH ? roadBaseLength : this.orientation == NORTH ? -roadBaseLength : 0);
			}
			else if (this.type == CORNER)
			{
				if (!mirrored)
				{
					// An unmirrored corner turns from EAST to SOUTH and offsets both axes by
					// cornerLength, e.g. (7,7) becomes (10,10) with the default of 3.
					p.orientation = (this.orientation + 1) % 4;
					p.x = this.x + (this.orientation == EAST || this.orientation == NORTH ? cornerLength : -cornerLength);
					p.y = this.y + (this.orientation == EAST || this.orientation == SOUTH ? cornerLength : -cornerLength);				
				}
				else
				{
					// A mirrored corner turns the other way, e.g. EAST becomes NORTH.
					p.orientation = (this.orientation + 3) % 4;
					p.x = this.x + (this.orientation == SOUTH || this.orientation == EAST ? cornerLength : -cornerLength);
					p.y = this.y + (this.orientation == SOUTH || this.orientation == WEST ? cornerLength : -cornerLength);					
				}
			}
		}
		// connect to the left side of this part
		else if (dir == LEFT)
		{
			// a corner may only get a corner at its side,
			// an acceleration lane only gets a left side if it is mirrored
			if( (type == CORNER && p.type != CORNER) || (type == ACC_LANE && mirrored == false) )	return false;
			left = p;
			
			p.orientation = this.orientation;
			// The side link is made two-way, so the new part sees this part on its opposite side.
			p.right = this;
			
			// A side neighbour sits one unit across the direction of travel, e.g. facing EAST the
			// left one is at y-1.
			p.x = this.x + (this.orientation == NORTH ? -1 : this.orientation == SOUTH ? 1 : 0);
			p.y = this.y + (this.orientation == EAST ? -1 : this.orientation == WEST ? 1 : 0);

		}
		// connect to the right side of this part
		else if (dir == RIGHT)
		{
			// a corner may only get a corner at its side,
			// an acceleration lane only gets a right side if it is not mirrored
			if( (type == CORNER && p.type != CORNER) || ( type == ACC_LANE && mirrored == true) )	return false;
			right = p;
			
			p.orientation = this.orientation;
			p.left = this;
			
			p.x = this.x + (this.orientation == NORTH ? 1 : this.orientation == SOUTH ? -1 : 0);
			p.y = this.y + (this.orientation == EAST ? 1 : this.orientation == WEST ? -1 : 0);
		}
		
		else	return false;
				
		return true;
	}
	
	/** 
	 * updates the shape of the part. Should always be executed before paint
	 */
	public void updateShape(int unitPixSize)
	{
		// the distance of a part to the side of the road in Unit parts
		double distance = unitPixSize * (0.5 * roadWidth );
		
		// corners
		if (type == CORNER)
		{
			// Only the three branches set shape; a type below STRAIGHT that is neither CORNER nor
			// ACC_LANE would keep its old shape.
			shape = createCornerShape(unitPixSize, distance);		
		}
		else if (type >= STRAIGHT)
		{		
			shape = createRectangleShape(unitPixSize, distance);		
		}
		// acc lane
		else if (type == ACC_LANE)
		{
			shape = createAccLaneShape(unitPixSize, distance);
		}
	}
	
	/**
	 * Creates a shape for a straight part
	 * unitPixSize is the side length of a square Unit part in pixels
	 * distance is the distance to the middle of the road
	 */
	public Path2D createRectangleShape(int unitPixSize, double distance)
	{
		double x = this.x * unitPixSize;
		double y = this.y * unitPixSize;
		
		// With the default roadBaseLength of 2 and 30 pixel units the rectangle is 60 pixels long
		// and distance pixels either side of the centre line.
		double borderW = roadBaseLength * unitPixSize;
		
		double endX = x + (this.orientation == EAST ? borderW : this.orientation == WEST ? -borderW : 0);
		double endY = y + (this.orientation == NORTH ? -borderW : this.orientation == SOUTH ? borderW : 0);
		
		double[] xPoints;
		double[] yPoints;
		
		if (orientation == EAST || orientation == WEST)
		{
			yPoints = new double[]{y-distance, endY-distance, endY+distance, y+distance};
			xPoints = new double[]{x, endX, endX, x};
		}
		else
		{
			yPoints = new double[]{y, endY, endY, y};
			xPoints = new double[]{x-distance, endX-distance, endX+distance, x+distance};
		}
		
		Path2D rectShape = new Path2D.Double();
		rectShape.append ( new Line2D.Double(xPoints[0], yPoints[0], xPoints[1], yPoints[1]), false);
		rectShape.append(new Line2D.Double(xPoints[1], yPoints[1], xPoints[2], yPoints[2]), true);
		rectShape.append(new Line2D.Double(xPoints[2], yPoints[2], xPoints[3], yPoints[3]), true);
		rectShape.append(new Line2D.Double(xPoints[3], yPoints[3], xPoints[0], yPoints[0]), true);
		
		return rectShape;
	}
	
	/**
	 * Creates a shape for a acceleration lane
	 * unitPixSize is the side length of a square unit part in pixels
	 * distance is the distance to the middle of the road
	 */
	public Path2D createAccLaneShape(int unitPixSize, double distance)
	{
		double x = this.x * unitPixSize;
		double y = this.y * unitPixSize;
		
		// how long the acceleration lane is the unit parts
		double accLaneLength = roadBaseLength / 2.0;
		// defining this as real point
		double cornerW = accLaneLength * unitPixSize;
		double cornerX = x + (this.orientation == EAST ? cornerW : this.orientation == WEST ? -cornerW : 0);
		double cornerY = y + (this.orientation == SOUTH ? cornerW : this.orientation == NORTH ? -cornerW : 0);
		
		double addX = cornerW * (
				this.orientation == EAST || (this.orientation == NORTH && !mirrored) || (this.orientation == SOUTH && mirrored) ? 1 : -1) / 2.0;
		double addY = cornerW * (
				this.orientation == SOUTH || (this.orientation == EAST && !mirrored) || (this.orientation == WEST && mirrored) ? 1 : -1) / 2.0;
		
		double endX = cornerX + addX;
		double endY = cornerY + addY;

		
		double[] xPoints;
		double[] yPoints;
		
		// For NORTH and SOUTH the lane widens along x; which side it swings to depends on
		// mirrored.
		if (orientation != EAST && orientation != WEST)
		{
			yPoints = new double[]{y, cornerY, endY+addY, y};
			if( (orientation == NORTH && !mirrored) || (orientation == SOUTH && mirrored) )
				xPoints = new double[]{x-distance, cornerX-distance, endX+addX-distance, x+distance};
			else
				xPoints = new double[]{x+distance, cornerX+distance, endX+addX+distance, x-distance};
		}
		else
		{
			xPoints = new double[]{x, cornerX, endX+addX, x};
			if( (orientation == EAST && !mirrored) || (orientation == WEST && mirrored) )
				yPoints = new double[]{y-distance, cornerY-distance, endY+addY-distance, y+distance};
			else
				yPoints = new double[]{y+distance, cornerY+distance, endY+addY+distance, y-distance};
		}

		Path2D accShape = new Path2D.Double();
		accShape.append ( new Line2D.Double(xPoints[0], yPoints[0], xPoints[1], yPoints[1]), false);
		accShape.append(new Line2D.Double(xPoints[1], yPoints[1], xPoints[2], yPoints[2]), true);
		accShape.append(new Line2D.Double(xPoints[2], yPoints[2], xPoints[3], yPoints[3]), true);
		accShape.append(new Line2D.Double(xPoints[3], yPoints[3], xPoints[0], yPoints[0]), true);
		
		return accShape;
	}
	
	/**
	 * Creates a shape for a corner
	 * unitPixSize is the side length of a square unit part in pixels
	 * distance is the distance to the middle of the road
	 */
	public Path2D createCornerShape(int unitPixSize, double distance)
	{
		// The centre line has radius cornerLength units; the outer and inner arcs sit distance
		// either side, e.g. 90±15 pixels for 30 pixel units.
		double middleR = unitPixSize * cornerLength;
		Arc2D outer = makeArc(this, x*unitPixSize, y*unitPixSize, middleR+distance, distance, false, 90);
		Arc2D inner = makeArc(this, x*unitPixSize, y*unitPixSize, middleR-distance, -distance, true, 90);
		Path2D cornerShape = new Path2D.Double();
		
		// The outer arc runs one way and the inner arc the other, so joining them and closing
		// gives one band shaped path.
		cornerShape.append(outer, false);
		cornerShape.append(inner, true);
		cornerShape.closePath();

		return cornerShape;	
	}
	
	/**
	 * Creates one arc of a corner, placed according to the orientation and mirroring of the given part.
	 */
	public Arc2D makeArc(Part p, double x, double y, double radius, double distance, boolean reverse, double angle)
	{
		// Each orientation and mirror case sets the arc start and bounding box so the arc begins
		// at the part position.
		double start = 0;
		double arcX = 0;
		double arcY = 0;
		if(p.orientation == NORTH && !p.mirrored)
		{
			start = 90;
			arcX = x-distance;
			arcY = y - radius;
		}
		if(p.orientation == NORTH && p.mirrored)
		{
			start = 0;
			arcX = x - 2*radius + distance;
			arcY = y - radius;
		}
		if(p.orientation == SOUTH && !p.mirrored)
		{
			start = 270;
			arcX = x - 2*radius + distance;
			arcY = y - radius;
		}
		if(p.orientation == SOUTH && p.mirrored)
		{
			start = 180;
			arcX = x - distance;
			arcY = y - radius;
		}
		if(p.orientation == EAST && !p.mirrored)
		{
			start = 0; 
			arcX = x - radius;
			arcY = y - distance;	
		}
		if(p.orientation == EAST && p.mirrored)
		{
			start = 270;
			arcX = x - radius; 
			arcY = y - 2*radius + distance;	
		}
		if(p.orientation == WEST && !p.mirrored)
		{
			start = 180;
			arcX = x - radius; 
			arcY = y - 2*radius + distance;	
		}
		if(p.orientation == WEST && p.mirrored)
		{
			start = 90;
			arcX = x - radius;
			arcY = y - distance;
		}
		
		// A non-reversed arc starts at start+angle and runs back by angle, so it is drawn opposite
		// to a reversed one.
		return reverse ? new Arc2D.Double(arcX, arcY, radius*2, radius*2, start, angle, Arc2D.OPEN)
				: new Arc2D.Double(arcX, arcY, radius*2, radius*2, start+angle, -angle, Arc2D.OPEN);
	}
	
	/**
	 * Returns true if the given point (in unit parts) lies on this part.
	 */
	public boolean hit(double hitX, double hitY)
	{
		// Builds the shape at a scale of 1 so the point is tested in unit parts, not pixels.
		if (type >= STRAIGHT)
			return createRectangleShape(1, 0.5*roadWidth).contains(hitX, hitY);
		else if (type == CORNER)
			return createCornerShape(1,0.5*roadWidth).contains(hitX, hitY);
		else if (type == ACC_LANE)
			return createAccLaneShape(1, 0.5*roadWidth).contains(hitX, hitY);		
		
		return false;
	}
}
