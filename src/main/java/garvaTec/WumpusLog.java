/*
 * Keeps a short list of notice lines, drawn on the log icon 50 pixels right and below its corner,
 * one font height apart. Each notice has a name, and adding again under that name replaces its
 * line in place.
 */
package garvaTec;

import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;

public class WumpusLog extends IconGridObject 
{
	private Font font = new Font("SansSerif", Font.PLAIN, 10);
	private HashMap<String,Integer> labeled_notices = new HashMap<String,Integer>();
	private ArrayList<String> notices = new ArrayList<String>();
	/**
	 * Holds at most 11 lines.
	 */
	int max_size = 13-2; 
	public WumpusLog(String icon_dir, int x, int y, int unit_size)
	{
		super(icon_dir+"log.png", x, y, unit_size, 1.0);
		add_notice("welcome","Welcome to the Wumpus World!");
		add_notice("report","Agent performance:");
	}
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);		
		g.setFont(font);
		int x = (int)pixel_x+50;
		int y = (int)pixel_y+50;
		for(String s : notices)
		{
			g.drawString(s, x, y);
			y+=g.getFontMetrics().getHeight();
		}
	}
	public boolean add_notice(String name, String notice)
	{
		if(labeled_notices.get(name)==null)
		{
			if(max_size<=notices.size())
				return false;
			labeled_notices.put(name, notices.size());
			notices.add("");
		}
		// The int cast selects remove by index rather than remove by object.
		notices.remove((int)labeled_notices.get(name));
		notices.add(labeled_notices.get(name),notice);
		return true;
	}
}
