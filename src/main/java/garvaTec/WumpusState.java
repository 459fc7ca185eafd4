/*
 * Holds two 4x4 Wumpus boards, the real world and the agent's believed world, as per-cell flags
 * plus agent pixel positions, and paints them side by side with the believed board 250 pixels to
 * the right. Clicks on the real board become move or gripper events for the DistributedOOPL
 * engine, and the board changes only when the engine accepts them. Clicks on the believed board
 * just place the believed agent. State round-trips through a 228-integer array, which is also the
 * one-line file format read at construction.
 */
package garvaTec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import oopl.DistributedOOPL;

public class WumpusState extends VisualState {

	// ground truth:
	public static int BREEZE = 0;
	public static int PIT = 1;
	public static int STENCH = 2;
	public static int WUMPUS = 3;
	public static int GOLD = 4;
	// agent state:
	public static int UNKNOWN = 5;
	public static int OK = 6;
	/**
	 * GRIPPER also serves as the argument slot written in gripperAction, and in draw_object it
	 * selects the nok icon; it is not a row of the 7-row grids.
	 */
	public static int GRIPPER = 7;
	// action params:
	public static int Xa = 7, Xb = 8, Ya = 10, Yb = 11;
		
	// indexed by [type][x+y*4]
	public boolean[][] real_world = new boolean[7][16];
	public boolean[][] believed_world = new boolean[7][16];
	/**
	 * Top-left pixel of the agent icon: x is column*50 and y is 200 - row*50, so {0, 200} is cell
	 * (0, 0) in the bottom row; the believed pair adds 250 to x.
	 */
	public int[] agent_coords = new int[] { 0, 200 };
	public int[] believed_agent_coords = new int[] { 250, 200 };
	
	private BufferedImage stenchIcon;
	private BufferedImage wumpusIcon;
	private BufferedImage breezeIcon;
	private BufferedImage pitIcon;
	private BufferedImage goldIcon;
	private BufferedImage agentIcon;
	private BufferedImage questionIcon;
	private BufferedImage ok;
	private BufferedImage nok;
	private BufferedImage empty;
	private BufferedImage fill;
	private BufferedImage[] numbers;
	
	private Font font = new Font("SansSerif", Font.BOLD, 20);
	
	private DistributedOOPL oopl;
	
	/**
	 * Expiry times in milliseconds; paint flashes the ok or nok icon until the later-set one runs
	 * out.
	 */
	public long oktimer = 0;
	public long noktimer = 0;
	
	/**
	 * Templates parsed once in the constructor; mousePressed overwrites their argument slots in
	 * place before each handleEvent.
	 */
	int[] moveAction = null;
	int[] gripperAction = null;
	int[] gripperOptions = null;
	
	public boolean hasGold = false;
	
	/**
	 * Only sets flags to true, so flags from an earlier state survive. The start cell and its
	 * neighbours 1 and 4 become known, and the neighbours ok.
	 */
	public void setStdState() {
		real_world[BREEZE][1] = true;
		real_world[BREEZE][9] = true;
		real_world[BREEZE][6] = true;
		real_world[BREEZE][14] = true;
		real_world[BREEZE][3] = true;
		real_world[BREEZE][11] = true;
		real_world[PIT][2] = true;
		real_world[PIT][10] = true;
		real_world[PIT][15] = true;
		real_world[WUMPUS][8] = true;
		real_world[STENCH][4] = true;
		real_world[STENCH][12] = true;
		real_world[STENCH][9] = true;
		real_world[GOLD][9] = true;
		for(int i = 0; i < 16; i ++)
			believed_world[UNKNOWN][i] = true;
		believed_world[UNKNOWN][0] = false;
		believed_world[UNKNOWN][4] = false;
		believed_world[UNKNOWN][1] = false;
		believed_world[OK][4] = true;
		believed_world[OK][1] = true;
		saveToFile("wumpus_std");
	}
	
	/**
	 * A missing or bad state file is only printed, leaving empty grids and the start positions.
	 */
	public WumpusState(DistributedOOPL oopl) {
		load_images();
		loadFromFile("./resources/wumpus/wumpus_std");
		this.oopl = oopl;
		moveAction = oopl.getProlog().mp.parseFact("move(agent0,0,0).", 
				oopl.getProlog().strStorage, false);
		gripperAction = oopl.getProlog().mp.parseFact("gripper(agent0,pickup).", 
				oopl.getProlog().strStorage, false);
		gripperOptions = new int[] { oopl.getProlog().strStorage.getInt("pickup"), oopl.getProlog().strStorage.getInt("drop") };
	}
	
	public void load_images() {
		try {
			// An exception skips the remaining reads, leaving those icons null.
			numbers = new BufferedImage[4];
			for(int i = 0; i < 4; i ++) {
				numbers[i] = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/GNumber-" + 
						(i+1) + "-icon.png"));
			}
			stenchIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/stenchIcon.png"));
			breezeIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/breezeIcon.png"));
			wumpusIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/wumpusIcon.png"));
			pitIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/pitIcon.png"));
			goldIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/goldIcon.png"));
			agentIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/agentIcon.png"));
			questionIcon = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/questionIcon.png"));
			ok = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/ok_48.png"));
			nok = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/nok_48.png"));
			empty = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/treasureempty.png"));
			fill = javax.imageio.ImageIO.read(new File("./resources/wumpus/images/treasurefill.png"));
		} catch(Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	public void adapt(VisualState newState, double adaptfactor) {
		// this is the target: grids are copied outright, while newState's agent coordinates close
		// adaptfactor of the gap through moveTo, so repeated calls animate them toward this
		// state's positions.
		WumpusState w = (WumpusState)newState;
		for(int i = 0; i < 7; i ++) {
			for(int j = 0; j < 16; j ++) {
				w.real_world[i][j] = real_world[i][j];
				w.believed_world[i][j] = believed_world[i][j];
			}
		}
		w.agent_coords[0] = moveTo(w.agent_coords[0], agent_coords[0], adaptfactor);
		w.agent_coords[1] = moveTo(w.agent_coords[1], agent_coords[1], adaptfactor);
		w.believed_agent_coords[0] = moveTo(w.believed_agent_coords[0], believed_agent_coords[0], adaptfactor);
		w.believed_agent_coords[1] = moveTo(w.believed_agent_coords[1], believed_agent_coords[1], adaptfactor);
	}
	
	/**
	 * Rounds away from zero, so a gap either way moves at least one pixel. From 0 to 50 with adapt
	 * 0.25 gives 0 + ceil(12.5) = 13, and from 50 to 0 gives 50 + floor(-12.5) = 37.
	 */
	public int moveTo(int from, int to, double adapt) {
		double step = (to - from) * adapt;
		return from + (int)(step < 0 ? Math.floor(step) : Math.ceil(step));
	}
	
	public int[] serializeState() {
		// Real flags fill 0-111 and believed flags 112-223, in the same order (x outer, then y,
		// then the 7 types); 224-227 hold the agent positions as 1-based cells.
		int[] result = new int[228];
		int c = 0;
		for(int x = 0; x < 4; x ++) {
			for(int y = 0; y < 4; y ++) {
				for(int o = 0; o < 7; o ++) {
					result[c] = (real_world[o][x+y*4]) ? 1 : 0;
					result[c+112] = (believed_world[o][x+y*4]) ? 1 : 0;
					c ++;
				}
			}
		}
		// For example, agent_coords {50, 150} gives 50/50+1 = 2 and (200-150)/50+1 = 2.
		result[224] = (int)Math.floor(agent_coords[0] / 50) + 1;
		result[225] = (int)Math.floor((200 - agent_coords[1]) / 50) + 1;
		result[226] = (int)Math.floor((believed_agent_coords[0] - 250) / 50) + 1;
		result[227] = (int)Math.floor((200 - believed_agent_coords[1]) / 50) + 1;
		return result;
	}
	
	public void loadSerialized(int[] data) {
		int c = 0;
		for(int x = 0; x < 4; x ++) {
			for(int y = 0; y < 4; y ++) {
				for(int o = 0; o < 7; o ++) {
					real_world[o][x+y*4] = (data[c] == 1);
					believed_world[o][x+y*4] = (data[c+112] == 1);
					c ++;
				}
			}
		}
		// Inverse of serializeState: a 2 at 225 gives 150 - 50 + 50 = 150.
		agent_coords[0] = (data[224] - 1) * 50;
		agent_coords[1] = 150 - (data[225] - 1) * 50 + 50;
		believed_agent_coords[0] = (data[226] - 1) * 50 + 250;
		believed_agent_coords[1] = 150 - (data[227] - 1) * 50 + 50;
	}
	
	public void loadFromFile(String file) {
		int[] nums;
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = br.readLine();
			br.close();
			// The trailing comma saveToFile writes is dropped by split. With fewer than 228 fields
			// an exception occurs before loadSerialized runs, so the state stays unchanged.
			String[] numsS = line.split(",");
			nums = new int[228];
			for(int i = 0; i < 228; i ++) {
				nums[i] = Integer.parseInt(numsS[i]);
			}
			loadSerialized(nums);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveToFile(String file) {
		int[] nums = serializeState();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			for(int i : nums) {
				bw.write(i + ",");
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void mousePressed(MouseEvent e, VisualState newstate) {
		int x = e.getX();
		// y is already a row counted from the grids' top edge at pixel 50.
		int y = (int)Math.floor((e.getY() - 50) / 50.0);
		// Pixels 250-449 fold onto columns 0-3, while 200-249 (past the real board) give column 4
		// and are rejected below.
		if(x > 200 && x < 450) {
			x = x % 250;
		} 
		x = (int)Math.floor(x / 50);
		if(!inBoundaries(x, y, -1, -1, 4, 4)) return;
		if(e.getX() < 200) { // oopl world
			// Each axis is clamped to -1, 0 or 1, so a far click asks for one step, possibly
			// diagonal. From {0, 200}, a click on column 2, top row gives deltaX 100/50 = 2 → 1
			// and deltaY (50-200)/50 = -3 → -1.
			int deltaX = (x*50 - agent_coords[0]) / 50;
			int deltaY = (y*50 + 50 - agent_coords[1]) / 50;
			if(deltaX != 0) {
				deltaX = deltaX / Math.abs(deltaX);
			}
			if(deltaY != 0) {
				deltaY = deltaY / Math.abs(deltaY);
			}
			if(deltaX == 0 && deltaY == 0) {
				// agent presses gripper
				if(hasGold) {
					gripperAction[GRIPPER] = gripperOptions[1];
					if(oopl.handleEvent(gripperAction, true)) {
						hasGold = false;
						// Pixel y 200 is row 0 and 150 is row 1, so (y - 200) / -50 gives the row.
						int ag_x = agent_coords[0] / 50, ag_y = (agent_coords[1] - 200) / -50;
						real_world[GOLD][ag_x + ag_y*4] = true;
						((WumpusState)newstate).oktimer = System.currentTimeMillis() + 750;
					} else {
						((WumpusState)newstate).noktimer = System.currentTimeMillis() + 750;
					}
				} else {
					gripperAction[GRIPPER] = gripperOptions[0];
					if(oopl.handleEvent(gripperAction, true)) {
						int ag_x = agent_coords[0] / 50, ag_y = (agent_coords[1] - 200) / -50;
						if(real_world[GOLD][ag_x + ag_y*4]) {
							hasGold = true;
							real_world[GOLD][ag_x + ag_y*4] = false;
						}
						((WumpusState)newstate).oktimer = System.currentTimeMillis() + 750;
					} else {
						((WumpusState)newstate).noktimer = System.currentTimeMillis() + 750;
					}
				}
			} else {
				// agent moves
				long bits = Double.doubleToLongBits(deltaX);
				// Each step is sent as a double split into high and low 32-bit halves, as getInt
				// in WumpusToOopl does. deltaY is negated because pixels grow downward.
				int xa = (int)(bits >>> 32);
				int xb = (int)(bits << 32 >>> 32);
				bits = Double.doubleToLongBits(-deltaY);
				int ya = (int)(bits >>> 32);
				int yb = (int)(bits << 32 >>> 32);
				moveAction[Xa] = xa;
				moveAction[Xb] = xb;
				moveAction[Ya] = ya;
				moveAction[Yb] = yb;
				if(oopl.handleEvent(moveAction, true)) {
					agent_coords = new int[] { 
							agent_coords[0] + deltaX * 50, 
							agent_coords[1] + deltaY * 50 
					};
					((WumpusState)newstate).oktimer = System.currentTimeMillis() + 750;
				} else {
					((WumpusState)newstate).noktimer = System.currentTimeMillis() + 750;
				}
			}
		} else { // belief world
			// Only the believed agent moves; no event reaches the engine.
			believed_agent_coords = new int[] { x*50 + 250, y*50 + 50 };
		}
	}
	
	private boolean inBoundaries(int x, int y, int x1, int y1, int x2, int y2) {
		if(x > x1 && x < x2 && y > y1 && y < y2)
			return true;
		return false;
	}
	
	public void mouseReleased(MouseEvent e, VisualState newstate) {
		
	}
	
	public void new_load(VisualState newstate) {
		// do nothing
	}
	
	public void paint(Graphics2D g) {		
		g.setBackground(Color.white);
		g.clearRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
		g.addRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON));
		g.setFont(font);
		g.drawString("The Wumpus world:", 10, 40);
		g.drawRect(0, 50, 250, 250);
		
		long time = System.currentTimeMillis();
		// The later-set timer wins. The white cover's alpha is 1 minus the remaining fraction of
		// 750 ms, so the icon fades: with 375 ms left the alpha is 0.5. Cell (4, -1) maps in
		// draw_object to pixel (201, 250), beside the column labels.
		if(noktimer > oktimer) {
			if(time < noktimer) {
				draw_object(WumpusState.GRIPPER, 4, -1, true, g);
				Color c = new Color(1f,1f,1f,Math.min(1f,1f - ((noktimer-time)/750f)));
				g.setColor(c);
				g.fillRect(200, 250, 50, 50);
			}
		} else {
			if(time < oktimer) {
				draw_object(WumpusState.OK, 4, -1, true, g);
				Color c = new Color(1f,1f,1f,Math.min(1f,1f - ((oktimer-time)/750f)));
				g.setColor(c);
				g.fillRect(200, 250, 50, 50);
			}
		}
		
		g.setColor(Color.black);
		
		
		// Column labels run along y 250 and row labels along x 201, with row 0 at y 200.
		for(int x = 0; x < 4; x ++) {
			g.drawImage(numbers[x], x*50, 250, null);
			g.drawImage(numbers[x], 201, 200 - x*50, null);
			for(int y = 0; y < 4; y ++) {
				g.drawRect(x*50, y*50 + 50, 50, 50);
				g.drawRect(x*50 + 250, y*50 + 50, 50, 50);
				
				// render real and believed world stuff:
				for(int o = 0; o < 7; o ++) {
					if(real_world[o][x+y*4]) {
						draw_object(o, x, y, true, g);
					}
					if(believed_world[o][x+y*4]) {
						draw_object(o, x, y, false, g);
					}
				}
				
			}
		}
		
		g.drawImage(agentIcon, agent_coords[0], agent_coords[1], null);
		g.drawImage(agentIcon, believed_agent_coords[0], believed_agent_coords[1], null);
		
		// render the treasure chest at the start cell
		if(real_world[GOLD][0]) {
			draw_object(9, 0, 0, true, g);
		} else {
			draw_object(8, 0, 0, true, g);
		}
		
		// redraw agent so the chest does not cover it
		g.drawImage(agentIcon, agent_coords[0], agent_coords[1], null);
		
	}

	/**
	 * Types 0-7 draw the flag icons and 8-9 the empty or filled chest; other values draw nothing.
	 * Row 0 sits at pixel 200, and each row up is 50 higher; real cells start at x+1 and believed
	 * cells at x+251.
	 */
	public void draw_object(int object, int x, int y, boolean real, Graphics2D g) {
		BufferedImage icon = null;
		switch(object) {
		case 0: icon = breezeIcon; break;
		case 1: icon = pitIcon; break;
		case 2: icon = stenchIcon; break;
		case 3: icon = wumpusIcon; break;
		case 4: if(x == 0 && y == 0) icon = null; else icon = goldIcon; break;
		case 5: icon = questionIcon; break;
		case 6: icon = ok; break;
		case 7: icon = nok; break;
		case 8: icon = empty; break;
		case 9: icon = fill; break;
		}
		if(icon != null)
			g.drawImage(icon, x*50+(real ? 1 : 251), 200 - y*50, null);
	}

	@Override
	public void resetState() {
		// Unlike setStdState, every flag ends false; fresh arrays leave holders of the old grids
		// untouched.
		real_world = new boolean[7][16];
		believed_world = new boolean[7][16];
		agent_coords = new int[] { 0, 200 };
		believed_agent_coords = new int[] { 250, 200 };
	}

}
