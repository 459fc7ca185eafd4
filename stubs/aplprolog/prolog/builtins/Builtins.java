/*
 * Stand-in for the outside Prolog engine's builtins, written from its callers: only the registry
 * of external actions is used.
 */
package aplprolog.prolog.builtins;

public class Builtins {
	public ExternalActions external = new ExternalActions();
}
