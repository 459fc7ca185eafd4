/*
 * Stand-in for the outside Prolog engine's term parser and printer, written from its callers
 * (WumpusToOopl, WumpusState, the 2OPL GUI). Terms are handed between Java and the engine as int
 * arrays: each term is three ints, then the encodings of its arguments in order.
 * - atom or compound: ATOM, the name's id in the string storage, the arity;
 * - number: NUMBER, the high and low 32-bit words of its value as a double;
 * - variable: VAR, its number, 0.
 */
package aplprolog.prolog;

import java.util.ArrayList;

import alice.tuprolog.Int;
import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;
import alice.tuprolog.Var;

public class Terms {
	public static final int VAR = -1;
	public static final int ATOM = -2;
	public static final int NUMBER = -3;

	private StringStorage storage;

	public Terms(StringStorage storage) {
		this.storage = storage;
	}

	/**
	 * The term of a text such as "move(1,0)."; a text that does not parse throws
	 * InvalidTermException. The storage callers pass is this engine's own.
	 */
	public int[] parseFact(String text, StringStorage ignored, boolean ign) {
		String t = text.trim();
		if (t.endsWith(".")) {
			t = t.substring(0, t.length() - 1);
		}
		return encode(Term.createTerm(t));
	}

	public String elemToString(int[] term, int index, boolean ign) {
		return decode(term, new int[] { index }).toString();
	}

	public int[] encode(Term term) {
		ArrayList<Integer> code = new ArrayList<Integer>();
		encode(term, code, new ArrayList<Var>());
		int[] result = new int[code.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = code.get(i);
		}
		return result;
	}

	private void encode(Term term, ArrayList<Integer> code, ArrayList<Var> vars) {
		term = term.getTerm();
		if (term instanceof Number) {
			long bits = Double.doubleToLongBits(((Number) term).doubleValue());
			code.add(NUMBER);
			code.add((int) (bits >>> 32));
			code.add((int) bits);
		} else if (term instanceof Var) {
			if (!vars.contains(term)) {
				vars.add((Var) term);
			}
			code.add(VAR);
			code.add(vars.indexOf(term));
			code.add(0);
		} else {
			Struct s = (Struct) term;
			code.add(ATOM);
			code.add(storage.getInt(s.getName()));
			code.add(s.getArity());
			for (int i = 0; i < s.getArity(); i++) {
				encode(s.getArg(i), code, vars);
			}
		}
	}

	public Term decode(int[] term) {
		return decode(term, new int[] { 0 });
	}

	// at[0] is the cursor: it is moved past the decoded term.
	private Term decode(int[] term, int[] at) {
		int i = at[0];
		at[0] += 3;
		if (term[i] == NUMBER) {
			double value = Double.longBitsToDouble(((long) term[i + 1] << 32) | (term[i + 2] & 0xffffffffL));
			// whole numbers are written back without a fraction, so they unify with integers
			return value == (int) value ? new Int((int) value) : new alice.tuprolog.Double(value);
		}
		if (term[i] == VAR) {
			return new Var("V" + term[i + 1]);
		}
		Term[] args = new Term[term[i + 2]];
		for (int a = 0; a < args.length; a++) {
			args[a] = decode(term, at);
		}
		return new Struct(storage.getString(term[i + 1]), args);
	}
}
