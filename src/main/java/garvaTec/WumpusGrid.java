/*
 * Loads a Wumpus world from a text file of "name x y" lines into grid objects, draws the real
 * world beside a believed world of question marks, and lets clicks or outside calls move the
 * agent, grab and drop gold, and blow up the wumpus. A "size" line should come before object
 * lines, since set_world_size sets world_height and unit_size, which the object rows use. Each
 * action takes an internal flag, and only when it is true is the action reported to the
 * WumpusToOopl bridge. gripped_gold links grab and drop, and sequences holds explosions that
 * frame_call removes once finished.
 */
package garvaTec;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class WumpusGrid extends GridState 
{

	private String icon_dir = "./resources/wumpus/icons/";
	/**
	 * Default scale for icons; gold bars override it with 1.0.
	 */
	private double adapt_factor = 0.2;
	private int world_width = 7;
	private int world_height = 6;
	
	private IconGridObject agent = null;
	private IconGridObject wumpus = null;
	/**
	 * The bar being carried, or null; gripper and hasGold test it, and drop clears it on success.
	 */
	private IconGridObject gripped_gold = null;
	private IconGridObject status = null;
	private IconGridObject grabbed_gold = null;
	private IconGridObject filled_large = null;
	private IconGridObject reset = null;
	private WumpusLog log = null;
	private ArrayList<IconGridObject> goldbars = new ArrayList<IconGridObject>();
	private ArrayList<IconGridObject> treasures = new ArrayList<IconGridObject>();
	/**
	 * Explosion animations still playing; each is also in objects, so both lists must be pruned
	 * together.
	 */
	private ArrayList<SequenceGridObject> sequences = new ArrayList<SequenceGridObject>();
	
	/**
	 * Must be set through setWumpusToOopl before reset or any action with internal true, since
	 * those call it without a null check.
	 */
	private WumpusToOopl wto = null; 
	
	public WumpusGrid()
	{
		drawGrid = false;
		drawObjects = false;
		load_from_file("./resources/wumpus/wumpus_std.txt");

	}
	
	/**
	 * Clears the objects before reloading, so the fixed board drawn by set_world_size is not added
	 * a second time. wto must be set first, since reload is called on it. Synchronized with
	 * frame_call, which walks the sequences on the animator thread.
	 */
	public synchronized void reset() 
	{
		goldbars.clear();
		treasures.clear();
		sequences.clear();
		objects.clear();
		gripped_gold = null;
		load_from_file("./resources/wumpus/wumpus_std.txt");
		wto.reload();
	}
	public void load_from_file(String file)
	{
		// Any I/O or parse error is printed and ends loading at that line, keeping the objects
		// already added.
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			String s = "";
			while( (s = br.readLine()) != null )
			{
				// A blank line or one with fewer than three fields throws here, which stops the
				// load.
				String[] splits = s.split(" ");
				int x = Integer.parseInt(splits[1]);
				int y = Integer.parseInt(splits[2]);
				if(splits[0].equals("size"))
					set_world_size(x,y);
				else
				{
					// With world_height 6, file row y=1 becomes grid row 6-1+1=6, the bottom row
					// of the world.
					IconGridObject obj;
					// file rows count from the bottom, grid rows from the top
					objects.add(obj = new IconGridObject(icon_dir+splits[0]+".png", x, world_height-y+1, unit_size, adapt_factor));

					if(splits[0].equals("agent"))
					{
						agent = obj;
						// Index 0 is the plain agent, 1 carrying gold, 2 after delivering gold, as
						// grab and drop select them.
						agent.alternatives = new BufferedImage[3];
						agent.alternatives[0] = agent.getIcon(icon_dir+"agent.png");
						agent.alternatives[1] = agent.getIcon(icon_dir+"agentcontent.png");
						agent.alternatives[2] = agent.getIcon(icon_dir+"agenthappy.png");
					}
					else if(splits[0].equals("gold"))
					{
						obj.adapt_factor = 1.0;
						goldbars.add(obj);
					}
					else if(splits[0].equals("wumpus"))
						wumpus = obj;
					else if(splits[0].equals("treasure"))
					{
						treasures.add(obj);
						// Index 0 is empty and 1 filled; drop compares the icon against index 1 to
						// tell whether the treasure is already filled.
						obj.alternatives = new BufferedImage[2];
						obj.alternatives[0] = obj.getIcon(icon_dir+"treasure.png");
						obj.alternatives[1] = obj.getIcon(icon_dir+"filled.png");
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	public void set_world_size(int world_width, int world_height)
	{
		this.world_width = world_width;
		this.world_height = world_height;
		// For the default 7 by 6 world, width is 7*2+2+5=21 units and height 6+2+4=12.
		this.width = world_width*2+2+5;
		this.height = world_height+2+4;
		this.unit_size = 48;
		
		// Question marks fill believed-world columns world_width+2 to 2*world_width+1; column
		// numbers sit in row world_height+1 under both grids.
		for(int i=1; i<=world_width; i++)
		{
			for(int j=1; j<=world_height; j++)
				objects.add(new IconGridObject(icon_dir+"question.png", i+world_width+1, j, unit_size, adapt_factor));
			objects.add(new IconGridObject(icon_dir+i+".png", i, world_height+1, unit_size, adapt_factor));
			objects.add(new IconGridObject(icon_dir+i+".png", i+world_width+1, world_height+1, unit_size, adapt_factor));
		}
		// Row labels sit in the column between the grids and count from the bottom: top row i=1
		// gets label world_height.
		for(int i=1; i<=world_height; i++)
			objects.add(new IconGridObject(icon_dir+(world_height-i+1)+".png", world_width+1, i, unit_size, adapt_factor));
		
		objects.add(new StringGridObject(1, 1, unit_size, "The real world:"));
		objects.add(new StringGridObject(world_width+2, 1, unit_size, "The believed world:"));
		objects.add(new StringGridObject(2*world_width+3, 1, unit_size, "Notices:"));

		filled_large = new IconGridObject(icon_dir+"filledlarge.png", 3,world_height+3, unit_size, adapt_factor);
		filled_large.setVisible(false);
		objects.add(filled_large);
		
		status = new IconGridObject(icon_dir+"angrylarge.png", 1,world_height+3, unit_size, adapt_factor);
		status.alternatives = new BufferedImage[3];
		status.alternatives[0] = status.getIcon(icon_dir+"angrylarge.png");
		status.alternatives[1] = status.getIcon(icon_dir+"contentlarge.png");
		status.alternatives[2] = status.getIcon(icon_dir+"happylarge.png");
		
		objects.add(status);

		// Shares status's cell, so it is drawn over the face while gold is carried.
		grabbed_gold = new IconGridObject(icon_dir+"grabbed_gold.png", 1, world_height+3, unit_size, adapt_factor);
		grabbed_gold.setVisible(false);
		objects.add(grabbed_gold);
		objects.add(log = new WumpusLog(icon_dir, 2*world_width+2, 1, unit_size));
		
		objects.add(new StringGridObject(1, world_height+3,unit_size,"Status:"));
		
		
		(reset = new IconGridObject(icon_dir+"reset.png", 6, world_height+3, unit_size, adapt_factor)).width=2;
		// The reset button covers 2 by 2 units, and handle_click tests it with contains_point.
		reset.height=2;
		objects.add(reset);
	}
	
	@Override
	public void paint(Graphics2D graphics, Dimension d)
	{
		super.paint(graphics, d);
		
		draw_world_grids(graphics);
		
		for(GridObject obj : objects)
			obj.paint(graphics);
	}
	public void draw_world_grids(Graphics2D g)
	{
		// Draws world_height+1 horizontal lines for each grid; for width 7 the real grid spans
		// units 1 to 8 and the believed grid 9 to 16.
		for(int y=1; y<=world_height+1; y++)
		{
			g.drawLine(unit_size, y*unit_size, (world_width+1)*unit_size, y*unit_size);
			g.drawLine(unit_size*(world_width+2), y*unit_size, (2*world_width+2)*unit_size, y*unit_size);
		}
		for(int x=1; x<=world_width+1; x++)
		{
			g.drawLine(x*unit_size, unit_size, x*unit_size, (world_height+1)*unit_size);
			g.drawLine((x+world_width+1)*unit_size, unit_size, (x+world_width+1)*unit_size, (world_height+1)*unit_size);
		}
		g.drawRect(unit_size, unit_size, unit_size*(world_width*2+1), unit_size*(world_height+1));
	}
	@Override
	public void handle_click(int pixel_x, int pixel_y, boolean left)
	{
		// Integer division turns pixels into cell coordinates.
		int x = pixel_x/unit_size;
		int y = pixel_y/unit_size;
		int dX, dY; 
		if(left)
		{
			if(x==agent.x && y==agent.y) 
				gripper(true);
			else if(x>0 && x<=world_width && y>0 && y<=world_height)
			{
				// A step is taken only along the agent's row or column, one cell toward the click;
				// a diagonal click gives (0,0). Example: agent at (3,4), click on (6,4) gives
				// dX=1, dY=0.
				dX = y==agent.y ? x<agent.x ? -1 : 1 : 0; 
				dY = x==agent.x ? y<agent.y ? -1 : 1 : 0;
				move(dX, dY, true);  
			}
			else if(reset.contains_point(pixel_x, pixel_y))
				reset();
		}
		else if(wumpus!=null && x==wumpus.x && y==wumpus.y)
			bombard_wumpus(true);
	}
	public void gripper(boolean internal)
	{
		if(gripped_gold==null)
			grab(internal);
		else
			drop(internal);
	}
	public void grab(boolean internal)
	{
		// A picked-up bar is hidden and parked at (-1,-1) until drop puts it back on the agent's
		// cell.
		for(IconGridObject bar : goldbars)
			if(bar.x==agent.x && bar.y==agent.y)
			{
				bar.setVisible(false);
				bar.x=-1;
				bar.y=-1;
				agent.icon = agent.alternatives[1];
				status.icon = status.alternatives[1];
				grabbed_gold.setVisible(true);
				gripped_gold = bar;
				// Picking gold back up from a filled treasure empties it again.
				for(IconGridObject treasure : treasures)
					if(treasure.x==agent.x && treasure.y==agent.y)
					{
						treasure.icon = treasure.alternatives[0];
						filled_large.setVisible(false);
					}
			}
		// The event is sent even when no bar lay on the agent's cell.
		if(internal)
			wto.throwGripperEvent(true);
	}

	/**
	 * Expects gripped_gold to be set, as gripper ensures.
	 */
	public void drop(boolean internal)
	{
		boolean success = true;
		boolean show_gold = true;
		for(IconGridObject treasure : treasures)
			if(treasure.x==agent.x && treasure.y==agent.y)
				if(treasure.icon == treasure.alternatives[1])
					success = false;
				else
				{
					treasure.icon = treasure.alternatives[1];
					filled_large.setVisible(true);
					agent.icon = agent.alternatives[2];
					status.icon = status.alternatives[2];
					// Gold placed in an empty treasure stays hidden inside it.
					show_gold = false;
				}
		if(success)
		{
			if(show_gold)
			{
				agent.icon = agent.alternatives[0];
				status.icon = status.alternatives[0];
			}
			grabbed_gold.setVisible(false);
			gripped_gold.x = agent.x;
			gripped_gold.y = agent.y;
			gripped_gold.frame_call();
			gripped_gold.setVisible(show_gold);
			gripped_gold = null;
		}
		// Sent whether or not the drop succeeded.
		if(internal)
			wto.throwGripperEvent(false);
	}
	
	public void move(int dX, int dY, boolean internal)
	{
		agent.x = agent.x + dX;
		agent.y = agent.y + dY;
		if(internal)
			wto.throwMoveEvent(dX, dY);
	}
	
	/**
	 * Synchronized with frame_call because it adds to sequences and objects.
	 */
	public synchronized void bombard_wumpus(boolean internal)
	{
		if(wumpus!=null)
		{
			SequenceGridObject boem = 
				new SequenceGridObject("./resources/wumpus/sequences/boom00", 
						wumpus.x-1, wumpus.y-1, unit_size, 14);
			sequences.add(boem);
			objects.add(boem);
			// Inserted at index 0 so the crater is painted first, beneath the other objects.
			objects.add(0,new IconGridObject(icon_dir+"exploded.png", wumpus.x-2, wumpus.y-2,  unit_size, 1.0));
			objects.get(0).frame_call();
			objects.remove(wumpus);
			// Clearing wumpus makes later bombardments and right clicks do nothing.
			wumpus = null;
			if(internal)
				wto.throwBombardedEvent();
		}
	}

	@Override
	public synchronized void frame_call()
	{
		// remove finished explosion sequences
		for(int i=0, c=0; i<sequences.size(); i++)
		{
			// c is the read position, stepped back after a removal because the next sequence
			// shifts down into the removed slot.
			SequenceGridObject s = sequences.get(c++);
			if(s.finished)
			{
				objects.remove(s);
				sequences.remove(s);
				c--;
			}
		}
		super.frame_call();
	}
	public boolean hasGold() 
	{
		// True only while a bar is carried.
		if(gripped_gold!=null)
			return true;
		return false;
	}
	
	public WumpusLog getLog() {return log;}
	
	public void setWumpusToOopl(WumpusToOopl wto)
	{
		this.wto = wto;
	}
}
