/*
 * Stand-in for the outside Prolog engine, written from its callers (DistributedOOPL, the 2OPL GUI,
 * WumpusToOopl, WumpusState). The Prolog work is handed to tuProlog; this class keeps the name
 * storage, the term coding and the registered external actions around it.
 */
package aplprolog.prolog;

import java.util.List;

import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.Library;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;
import alice.tuprolog.Var;

import aplprolog.prolog.builtins.Builtins;
import aplprolog.prolog.builtins.ExternalTool;

public class Prolog {
	public StringStorage strStorage = new StringStorage();
	public Terms mp = new Terms(strStorage);
	public Terms harvester = mp;
	public Builtins builtin = new Builtins();
	// When set, query() writes every answer to solStr.
	public boolean traceSol = false;
	public String solStr = "";

	private alice.tuprolog.Prolog engine = new alice.tuprolog.Prolog();

	public Prolog() {
		try {
			engine.loadLibrary(new ExternalLibrary());
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Runs the goal and tells whether it has a solution. With traceSol set, solStr gets each
	 * solution's bindings on a line ("yes" for one without variables), "no" when there is none, or
	 * the error when the goal does not parse.
	 */
	public boolean query(String goal) {
		try {
			SolveInfo info = engine.solve(goal);
			boolean found = info.isSuccess();
			String answers = found ? "" : "no";
			while (traceSol && info.isSuccess()) {
				String line = "";
				for (Var v : (List<Var>) info.getBindingVars()) {
					if (!v.getName().startsWith("_")) {
						line += (line.isEmpty() ? "" : ", ") + v.getName() + " = " + v.getTerm();
					}
				}
				answers += (line.isEmpty() ? "yes" : line) + "\r\n";
				if (!engine.hasOpenAlternatives()) {
					break;
				}
				info = engine.solveNext();
			}
			if (traceSol) {
				solStr = answers;
			}
			return found;
		} catch (Exception e) {
			if (traceSol) {
				solStr = "Error: " + e;
			}
			return false;
		}
	}

	/**
	 * Replaces the engine's clauses with those of a program text. A text that does not parse is
	 * refused and the clauses stay as they were.
	 */
	public void setProgram(String text) throws InvalidTheoryException {
		Theory old = engine.getTheory();
		try {
			engine.setTheory(new Theory(text));
		} catch (InvalidTheoryException e) {
			engine.setTheory(old);
			throw e;
		}
	}

	@Override
	public String toString() {
		return engine.getTheory().toString();
	}

	/**
	 * external(Literal, Answer): runs a registered external action through its tool and unifies
	 * Answer with the tool's answer; fails when no action of that name is registered.
	 */
	public class ExternalLibrary extends Library {
		public boolean external_2(Term literal, Term answer) {
			Term goal = literal.getTerm();
			ExternalTool tool = goal instanceof Struct ? builtin.external.getTool(((Struct) goal).getName()) : null;
			if (tool == null) {
				return false;
			}
			tool.handleCall(mp.encode(goal), builtin.external, 0);
			return unify(answer, mp.decode(builtin.external.intResult));
		}
	}
}
