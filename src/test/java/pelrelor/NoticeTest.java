/*
 * Checks how Notice keeps its private list of texts. A text under a label already in use replaces
 * that label's line in place. Once the list is full, new labels are refused, but a text starting
 * with "Agent performance:" is still taken.
 */
package pelrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.Test;

public class NoticeTest {
	@Test
	public void aLabelledLineIsReplacedInPlaceAndANewLabelRefusedWhenFull() throws Exception {
		Notice notice = new Notice(new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB), null, 2, 1, 48, true);
		assertEquals(96, notice.getPixelX());
		assertTrue(notice.add_notice("pit", "Fell in"));
		assertTrue(notice.add_notice("gold", "Found gold"));
		// The second "pit" text takes the place of "Fell in" rather than being appended, so "Found
		// gold" stays last.
		assertTrue(notice.add_notice("pit", "Out again"));
		// The list is private, so the test reads it through reflection.
		Field notices = Notice.class.getDeclaredField("notices");
		notices.setAccessible(true);
		assertEquals("[Welcome to the Wumpus World!, Agent performance:, Out again, Found gold]",
				notices.get(notice).toString());
		// Seven more labels bring the list from 4 to 11 lines, and the next new label is refused.
		for (int i = 0; i < 7; i++) {
			assertTrue(notice.add_notice("line" + i, "" + i));
		}
		assertFalse(notice.add_notice("one more", "refused"));
		// Accepted even when full, yet the size stays at 11, so it replaces an existing line
		// rather than adding one.
		assertTrue(notice.add_notice("report", "Agent performance: fine"));
		assertEquals(11, ((java.util.List<?>) notices.get(notice)).size());
	}
}
