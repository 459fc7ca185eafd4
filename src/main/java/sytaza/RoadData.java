package sytaza;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * Contains the traffic data for the road.
 * Updates the traffic.
 */
public class RoadData
{
	/**
	 * Each car takes NRCARVARS consecutive floats in cars; a car's cursor is the index of its
	 * first value.
	 */
	public static final int NRCARVARS = 9;
	public static final int PART = 0;
	public static final int X = 1;
	public static final int Y = 2;
	// the direction of a car on a segment
	public static final int DIR = 3;
	// The speed the car wants to be on
	public static final int GOALV= 4;
	// The current speed of the car
	public static final int V = 5;
	// The acceleration of the car.
	public static final int ACC = 6;
	// The deceleration of the car.
	public static final int DEACC = 7;
	// weight of the straight movement direction
	public static final int STRAIGHT = 8;
	
	/**
	 * Float values for the DIR field.
	 */
	public static final float FORWARD = 0;
	public static final float RIGHT = 1;
	public static final float LEFT = 2;
	
	// The cars and their data
	public float[] cars = new float[NRCARVARS];
	
	// The next free spot for a car
	private int free = 0;
	
	public int nrCars = 0;
	
	RoadSegment segment = null;
	
	/**
	 * Constructor
	 */
	public RoadData(RoadSegment segment)
	{
		this.segment = segment;
		Part p = segment.parts.get(0);
		// One car is placed at the first part with goal speed 3, starting from rest.
		addCar(p, p.x,  p.y, FORWARD, 3, 0, 0.2f, 0.4f, 1);
	}
	
	/**
	 * Adds a car to the road.
	 */
	public void addCar(Part p, float x, float y, float dir, float goalv, float v, float acc, float deacc, float straight)
	{
		int cursor = nextFreeSpace();
		nrCars++;
		// Stores the part index as a float; updateCars looks it up in segment.parts.
		cars[cursor+PART] = p.nr;
		cars[cursor+X] = x;
		cars[cursor+Y] = y;
		cars[cursor+DIR] = dir;
		cars[cursor+GOALV] = goalv;
		cars[cursor+V] = v;
		cars[cursor+ACC] = acc;
		cars[cursor+DEACC] = deacc;
		cars[cursor+STRAIGHT] = straight;
	}
	
	/**
	 * Deletes a car from the road.
	 * 
	 * @param nr -- Which car number to delete
	 */
	public void deleteCar(int nr)
	{
		// Marks the slot free with X=-1, so updateCars skips it, and turns the slot into a
		// free-list link to the previous free cursor.
		cars[nr+X] = -1f;
		cars[nr] = free;
		free = nr;
		nrCars--;
	}
	
	/**
	 * Find the next free space for a car and returns its' cursor.
	 */
	public int nextFreeSpace()
	{
		int r = free;
		// A freed slot (X is -1) holds the cursor of the next free one; otherwise free is at the end
		// of the used block and moves one slot on.
		if (cars[free+X] == -1f) free = (int) cars[free];
		else free += NRCARVARS;
		
		// if there are no more free spaces, double the arrays size
		if (free == cars.length)
		{
			float[] newCars = new float[cars.length*2];
			for (int i = 0; i < cars.length; i++)
				newCars[i] = cars[i];
			cars = newCars;
		}
		
		return r;
	}
	
	/**
	 * Updates the positions and velocities of all the cars on the road.
	 * 
	 * @param fps the amount of times the update function is called per second
	 */
	public void updateCars(int fps)
	{
		int carC = 0;
		double delta_t = 1f/fps;
		
		for (int car = 0; car < nrCars; car++)
		{
			// get the next active car
			while (cars[carC+X] == -1f)	carC += NRCARVARS;
			
			// the part that the car is on.
			Part p = segment.parts.get((int)cars[carC+PART]);
			
			// the difference between the goal speed and current speed
			double v_diff = cars[carC+GOALV] - cars[carC+V];
			// the actual speed of the car
			// if the difference is > 0 then the car will accelerate, else it will deaccelerate
			cars[carC+V] += (v_diff < 0 ? cars[carC+DEACC] * v_diff * delta_t : cars[carC+ACC] * v_diff * delta_t);
			
			// how far the car will drive in the next time interval
			double distance = cars[carC+V] * delta_t;
			
			// sideways component of the movement
			double sideX = 0;
			double sideY = 0;
			// angle to turn if on a corner
			double angle = 0;
			// forward component of the movement
			double straightX = 0;
			double straightY = 0;
			
			// handles the movement of the car when on a straight
			if (p.type >= Part.STRAIGHT) 
			{
				straightX = (p.orientation == Part.EAST) ? 1 : ((p.orientation == Part.WEST) ? -1 : 0);
				straightY = (p.orientation == Part.NORTH) ? -1 : ((p.orientation == Part.SOUTH) ? 1 : 0);
			}
			// handles the movement of the car on a corner
			else if (p.type == Part.CORNER)
			{
				Point2D center = new Point2D.Double(p.x, p.y + p.cornerLength);
				
				// straight line from the car to the center of the corner
				double radius = Math.sqrt( (cars[carC+X]-center.getX())*(cars[carC+X]-center.getX()) + 
						(cars[carC+Y]-center.getY())*(cars[carC+Y]-center.getY()) );
				double startRadians = Math.sqrt((cars[carC+X]-center.getX())*(cars[carC+X]-center.getX())
						+ (cars[carC+Y] - (center.getY()-p.cornerLength))*(cars[carC+Y] - (center.getY()-p.cornerLength)));
				// the angle the car is at in the corner
				startRadians = Math.acos((startRadians*startRadians)/(-2*radius*radius)+1);
			
				angle = 90 - Math.toDegrees(distance / radius) - Math.toDegrees(startRadians);
			
				Arc2D arc = new Arc2D.Double(p.x - radius, p.y, radius*2, radius*2, angle, -angle, Arc2D.OPEN);
				straightX = arc.getStartPoint().getX() - cars[carC+X];
				straightY = arc.getStartPoint().getY() - cars[carC+Y];
			}
			
			// normalizing the direction and multiplying by the distance
			straightX = straightX * cars[carC+STRAIGHT] + sideX;
			straightY = straightY * cars[carC+STRAIGHT] + sideY;
			// The direction is scaled to length distance, so the car moves exactly v times delta_t
			// per update.
			double d = Math.sqrt(straightX*straightX + straightY*straightY);
			straightX = (straightX/d) * distance;
			straightY = (straightY/d) * distance;
			
			// x and y location of the car on the next time interval
			cars[carC+X] += straightX;
			cars[carC+Y] += straightY;
			
			// test if the car is still on its part
			p.hit(cars[carC+X],  cars[carC+Y]);
			
			// move on to the next car
			carC += NRCARVARS;
		}
	}
}
