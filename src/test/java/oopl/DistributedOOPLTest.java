package oopl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import aplprolog.prolog.Prolog;
import aplprolog.prolog.builtins.ExternalActions;
import aplprolog.prolog.builtins.ExternalTool;

public class DistributedOOPLTest {
	static final String PROGRAM = "% a test organisation\n"
			+ "Facts:\n"
			+ "at(0). pit(2). pit(3).\n"
			+ "Effects:\n"
			+ "{at(X), Y is X+D} step(D) {-at(X), at(Y)}.\n"
			+ "{} say(W) {said(W), fine(W)}.\n"
			+ "Counts_as rules:\n"
			+ "at(X), pit(X) => in_pit.\n"
			+ "at(3) => viol_bottom.\n"
			+ "Sanction rules:\n"
			+ "in_pit => fine('fell. in').\n";

	DistributedOOPL oopl = new DistributedOOPL();
	Prolog prolog = oopl.getProlog();

	public DistributedOOPLTest() {
		oopl.load(PROGRAM, false, "OOPL");
	}

	boolean event(String text, boolean regiment) {
		return oopl.handleEvent(prolog.mp.parseFact(text, prolog.strStorage, false), regiment);
	}

	boolean holds(String goal) {
		return prolog.query(goal + ".");
	}

	@Test
	public void anEffectRemovesAndAddsBruteFacts() {
		assertTrue(event("step(1).", false));
		assertTrue(holds("at(1)"));
		assertFalse(holds("at(0)"));
	}

	@Test
	public void anEventNoEffectMatchesChangesNothing() {
		String before = prolog.toString();
		assertTrue(event("jump(1).", false));
		assertEquals(before, prolog.toString());
	}

	@Test
	public void aCountsAsFactHoldsOnlyWhileItsBodyDoes() {
		assertFalse(holds("in_pit"));
		event("step(2).", false);
		assertTrue(holds("in_pit"));
		event("step(-1).", false);
		assertFalse(holds("in_pit"));
	}

	@Test
	public void aSanctionRunsOnceWhenItsViolationFirstHolds() {
		final ArrayList<String> fines = new ArrayList<String>();
		ExternalTool tool = new ExternalTool() {
			public void handleCall(Object[] call, ExternalActions ea, int ign) {
			}

			public void handleCall(int[] call, ExternalActions ea, int ign) {
				fines.add(prolog.harvester.elemToString(call, 0, false));
				ea.intResult = new int[] { -2, prolog.strStorage.getInt("true"), 0 };
			}

			public String getName() {
				return "test";
			}

			public void registerActions(Prolog eng) {
				eng.builtin.external.registerAction("fine", this, 0, 0);
			}
		};
		tool.registerActions(prolog);
		event("step(2).", false);
		assertEquals("[fine('fell. in')]", fines.toString());
		event("step(1).", false); // still in a pit (3)
		assertEquals(1, fines.size());
		event("step(-2).", false);
		event("step(1).", false); // into pit 2 again
		assertEquals(2, fines.size());
		// an external action in an effect runs too, and is not stored as a fact
		event("say(hi).", false);
		assertEquals("fine(hi)", fines.get(2));
		assertTrue(holds("said(hi)"));
		assertFalse(holds("fine(_)"));
	}

	@Test
	public void violBottomUndoesAnEventOnlyWhenRegimenting() {
		assertFalse(event("step(3).", true));
		assertTrue(holds("at(0)"));
		assertFalse(holds("fine(_)"));
		assertTrue(event("step(3).", false));
		assertTrue(holds("at(3)"));
		assertTrue(holds("fine('fell. in')"));
	}

	@Test
	public void reloadRestoresTheStartState() {
		event("step(2).", false);
		oopl.reload();
		assertTrue(holds("at(0)"));
		assertFalse(holds("at(2)"));
		assertFalse(holds("fine(_)"));
	}

	@Test
	public void aProgramThatDoesNotParseLeavesTheOldOne() {
		oopl.load("Facts:\nat(0)).\n", false, "OOPL");
		oopl.load("Effects:\nstep(D) {at(D)}.\n", false, "OOPL");
		assertTrue(holds("at(0)"));
		assertTrue(event("step(1).", false));
		assertTrue(holds("at(1)"));
	}

	@Test
	public void everyListenerGetsTheEventAndItsResult() {
		final ArrayList<String> heard = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			oopl.addOOPLEventListener(new OOPLEventListener() {
				public void handleEvent(int[] event, boolean result) {
					heard.add(prolog.harvester.elemToString(event, 0, false) + " " + result);
				}
			});
		}
		event("step(3).", true);
		assertEquals("[step(3) false, step(3) false]", heard.toString());
	}

	@Test
	public void aQueryWritesItsAnswers() {
		prolog.traceSol = true;
		prolog.query("pit(X).");
		assertEquals("X = 2\r\nX = 3\r\n", prolog.solStr);
		prolog.query("pit(2).");
		assertEquals("yes\r\n", prolog.solStr);
		prolog.query("pit(4).");
		assertEquals("no", prolog.solStr);
		prolog.query("pit(.");
		assertTrue(prolog.solStr.startsWith("Error"));
	}
}
