/*
 * Stand-in for the outside Prolog engine's tool interface, written from its callers
 * (garvaTec.WumpusToOopl): a tool answers the external actions it registers.
 */
package aplprolog.prolog.builtins;

import aplprolog.prolog.Prolog;

public interface ExternalTool {
	public void handleCall(Object[] call, ExternalActions ea, int ign);

	/**
	 * Runs the action of the encoded literal and leaves its answer term in ea.intResult.
	 */
	public void handleCall(int[] call, ExternalActions ea, int ign);

	public String getName();

	public void registerActions(Prolog eng);
}
