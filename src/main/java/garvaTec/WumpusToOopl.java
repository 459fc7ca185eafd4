/*
 * Connects a Prolog engine and a WumpusGrid in both directions. Registered as the external tool
 * "gui", it answers the actions sense, move, gripper, bombard_wumpus and show_notice by driving
 * the grid and returning a true or false term. The throw methods push move, gripper and bombarded
 * events back into the engine. Move arguments travel as a double split into two 32-bit halves,
 * packed by getInt and rebuilt by get_number.
 */
package garvaTec;

import aplprolog.prolog.Prolog;
import aplprolog.prolog.builtins.ExternalActions;
import aplprolog.prolog.builtins.ExternalTool;

import oopl.DistributedOOPL;

public class WumpusToOopl implements ExternalTool {

	int[] ar_true;
	int[] ar_false;
	
	int[] moveAction, gripperAction, gripperOptions, exploded;
	
	DistributedOOPL oopl;
	Prolog prolog;
	WumpusGrid world;
	
	public WumpusToOopl(DistributedOOPL oopl, WumpusGrid world) {
		this.oopl = oopl;
		this.prolog = oopl.prolog;
		// registerActions uses the prolog field, not its argument, so the field must be set first.
		this.registerActions(prolog);
		this.ar_true = new int[] { -2, prolog.strStorage.getInt("true"), 0 };
		this.ar_false = new int[] { -2, prolog.strStorage.getInt("false"), 0 };
		this.world = world;
		world.setWumpusToOopl(this);
		this.moveAction = prolog.mp.parseFact("move(0,0).", oopl.getProlog().strStorage, false);
		this.gripperAction = prolog.mp.parseFact("gripper(pickup).", prolog.strStorage, false);
		// The results are discarded; only the second parse of bombarded_wumpus is kept, in
		// exploded.
		prolog.mp.parseFact("gripper(drop).", prolog.strStorage, false);
		prolog.mp.parseFact("bombarded_wumpus.", prolog.strStorage, false);
		gripperOptions = new int[] { 
				prolog.strStorage.getInt("pickup"), 
				prolog.strStorage.getInt("drop") 
		};
		exploded = prolog.mp.parseFact("bombarded_wumpus.", prolog.strStorage, false);
	}
	
	@Override
	public void handleCall(Object[] call, ExternalActions ea, int ign) {
		// NOTHING
	}

	@Override
	public String getName() {
		return "gui";
	}

	@Override
	public void handleCall(int[] call, ExternalActions ea, int ign) {
		
		// Names are compared as atom ids; an unlisted name leaves ea.intResult untouched.
		if(call[1] == prolog.strStorage.getInt("sense").intValue()) {
			ea.intResult = ar_true; // always succeeds
		} else if(call[1] == prolog.strStorage.getInt("move").intValue()) {
			ea.intResult = move(call) ? ar_true : ar_false;
		} else if(call[1] == prolog.strStorage.getInt("gripper").intValue()) {
			ea.intResult = gripper() ? ar_true : ar_false;
		} else if(call[1] == prolog.strStorage.getInt("bombard_wumpus").intValue()) {
			world.bombard_wumpus(false);
			ea.intResult = ar_true;
		} else if(call[1] == prolog.strStorage.getInt("show_notice").intValue()) {
			ea.intResult = show_notice(call) ? ar_true : ar_false;
		}
		
	}

	/**
	 * Accepts a step of at most one cell along one axis, and (0, 0) as well. Each argument arrives
	 * as two double halves at 4-5 and 7-8. dY counts upwards, as in the events throwMoveEvent
	 * raises, while the grid's rows count downwards.
	 */
	public boolean move(int[] call) {
		// only single orthogonal steps are allowed
		int dX = get_number(call, 4);
		int dY = get_number(call, 7);
		if(!(Math.abs(dX) > 1 || Math.abs(dY) > 1 || (dX != 0 && dY != 0))) {
			world.move(dX, -dY, false);
			return true;
		}
		return false;
	}
	
	public int get_number(int[] call, int cursor) {
		long xa = call[cursor];
		xa = (xa << 32) >>> 32;
		long xb = call[cursor+1];
		// Without this mask, a low half with its top bit set would sign-extend and overwrite the
		// high half in the OR below.
		xb = (xb << 32) >>> 32;
		long longResult = (xa << 32) | xb;
		double x = Double.longBitsToDouble(longResult);
		return (int)x;
	}
	
	public boolean gripper() {
		boolean has_gold = world.hasGold();
		world.gripper(false);
		// Succeeds only if carrying state changed, so a pickup where no gold lies fails.
		if(!has_gold && world.hasGold() || has_gold && !world.hasGold()) {
			return true;
		} return false;
	}
	
	public boolean show_notice(int[] call) {
		// Arguments 4 and 7 are atom ids whose text has its quotes stripped.
		String name = prolog.strStorage.getString(call[4]).replace("'", "");
		String notice = prolog.strStorage.getString(call[7]).replace("'", "");
		return world.getLog().add_notice(name, notice);
	}
	
	@Override
	public void registerActions(Prolog eng) {
		prolog.builtin.external.registerAction("sense", this, 0, 0);
		prolog.builtin.external.registerAction("move", this, 0, 0);
		prolog.builtin.external.registerAction("gripper", this, 0, 0);
		prolog.builtin.external.registerAction("bombard_wumpus", this, 0, 0);
		prolog.builtin.external.registerAction("show_notice", this, 0, 0);
	}
	
	public void throwMoveEvent(int dX, int dY) {
		// Same slots move() reads; -dY turns grid rows back into the upward count. The shared
		// template is overwritten on each call.
		moveAction[4] = getInt(dX, true);
		moveAction[5] = getInt(dX, false);
		moveAction[7] = getInt(-dY, true);
		moveAction[8] = getInt(-dY, false);
		oopl.handleEvent(moveAction, false);
	}
	
	public void throwGripperEvent(boolean collect) {
		gripperAction[4] = collect ? gripperOptions[0] : gripperOptions[1];
		oopl.handleEvent(gripperAction, false);
	}
	
	public void throwBombardedEvent() {
		oopl.handleEvent(exploded, false);
	}
	
	public int getInt(int x, boolean high) {
		long bits = Double.doubleToLongBits(x);
		if(high) {
			return (int)(bits >>> 32);
		} else {
			// Low half with sign bits cleared; for 1.0 the high half holds the exponent word and
			// the low half is 0.
			return (int)((bits << 32) >>> 32);
		}
	}

	public void reload() {
		oopl.reload();
	}
	
}
