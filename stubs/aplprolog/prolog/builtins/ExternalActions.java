/*
 * Stand-in for the outside Prolog engine's registry of external actions, written from its
 * callers: actions are registered by name and run through their tool.
 */
package aplprolog.prolog.builtins;

import java.util.HashMap;

public class ExternalActions {
	// The answer term a tool leaves after a call, encoded as in aplprolog.prolog.Terms.
	public int[] intResult;

	private HashMap<String, ExternalTool> tools = new HashMap<String, ExternalTool>();

	public void registerAction(String name, ExternalTool tool, int ign1, int ign2) {
		tools.put(name, tool);
	}

	public ExternalTool getTool(String name) {
		return tools.get(name);
	}
}
