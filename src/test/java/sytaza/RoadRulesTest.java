/*
 * Checks the placement rules of Part, RoadSegment and RoadData through their public fields. These
 * cover where a connected part is put and how it is turned, and which part types accept a
 * neighbour at the front or at a side. They also cover how autoConnect relinks and numbers parts
 * by position, and how cars reuse the freed slots of the flat cars array. No window is needed:
 * every part is built directly.
 */
package sytaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the road editor and the car updates rest on.
 */
public class RoadRulesTest {
	/**
	 * Shorthand for a straight part at grid (x, y), facing orientation.
	 */
	static Part straight(int x, int y, int orientation) {
		return new Part(Part.STRAIGHT, x, y, orientation, false);
	}

	@Test
	public void aPartConnectsInFrontAsItsTypeAllows() {
		Part p = straight(0, 0, Part.WEST);
		// A straight at (1,1) facing east puts p at x 3 and turns it east, whatever way p faced
		// before.
		assertTrue(straight(1, 1, Part.EAST).connect(Part.FRONT, p));
		assertEquals(3, p.x);
		assertEquals(Part.EAST, p.orientation);
		// A corner at (7,7) facing east puts p at y 10 facing south. With its last flag set, it
		// puts p at y 4 facing north instead.
		assertTrue(new Part(Part.CORNER, 7, 7, Part.EAST, false).connect(Part.FRONT, p));
		assertEquals(Part.SOUTH, p.orientation);
		assertEquals(10, p.y);
		assertTrue(new Part(Part.CORNER, 7, 7, Part.EAST, true).connect(Part.FRONT, p));
		assertEquals(Part.NORTH, p.orientation);
		assertEquals(4, p.y);
		// Acceleration lanes and both exit types refuse a front neighbour and leave front null.
		for (int type : new int[] { Part.ACC_LANE, Part.EXTERNAL_EXIT, Part.NETWORK_EXIT }) {
			Part end = new Part(type, 1, 1, Part.EAST, false);
			assertFalse(end.connect(Part.FRONT, p));
			assertNull(end.front);
		}
		// The position value 3 is refused even by a straight.
		assertFalse(straight(1, 1, Part.EAST).connect(3, p));
	}

	@Test
	public void aPartConnectsAtItsSidesBothWaysAsItsTypeAllows() {
		Part road = straight(3, 3, Part.EAST);
		Part left = straight(0, 0, Part.NORTH);
		Part right = straight(0, 0, Part.NORTH);
		// Side links go both ways: the left neighbour gets road as its right and moves to y 2, and
		// the right neighbour goes to y 4. The left one also takes road's orientation.
		assertTrue(road.connect(Part.LEFT, left));
		assertTrue(road.connect(Part.RIGHT, right));
		assertSame(road, left.right);
		assertSame(road, right.left);
		assertEquals(2, left.y);
		assertEquals(4, right.y);
		assertEquals(Part.EAST, left.orientation);

		// A corner takes only another corner at its left. An acceleration lane takes a left
		// neighbour only with its last flag set, and even then refuses one at its right.
		assertFalse(new Part(Part.CORNER, 1, 1, Part.EAST, false).connect(Part.LEFT, straight(0, 0, Part.EAST)));
		assertTrue(new Part(Part.CORNER, 1, 1, Part.EAST, false).connect(Part.LEFT, new Part(Part.CORNER)));
		assertFalse(new Part(Part.ACC_LANE, 1, 1, Part.EAST, false).connect(Part.LEFT, straight(0, 0, Part.EAST)));
		assertTrue(new Part(Part.ACC_LANE, 1, 1, Part.EAST, true).connect(Part.LEFT, straight(0, 0, Part.EAST)));
		assertFalse(new Part(Part.ACC_LANE, 1, 1, Part.EAST, true).connect(Part.RIGHT, straight(0, 0, Part.EAST)));
	}

	@Test
	public void autoConnectLinksAndNumbersPartsByPosition() {
		RoadSegment segment = new RoadSegment();
		Part road = straight(3, 3, Part.EAST);
		Part ahead = straight(5, 3, Part.EAST);
		Part beside = straight(3, 2, Part.EAST);
		Part turned = straight(3, 4, Part.SOUTH);
		segment.add(road, false);
		segment.add(ahead, false);
		segment.add(beside, false);
		segment.add(turned, false);
		// This stale front must be replaced. turned sits in road's right row but faces south, so
		// it is linked nowhere. ahead, two columns on at (5,3), becomes road's front.
		road.front = turned;
		segment.autoConnect();
		assertSame(ahead, road.front);
		assertSame(beside, road.left);
		assertSame(road, beside.right);
		assertNull(road.right);
		assertNull(ahead.front);
		// the segment's corner at (7,7) turns north: (10,4) facing north follows it
		Part afterCorner = straight(10, 4, Part.NORTH);
		// Added straight to parts, bypassing add. autoConnect links it after the segment's corner
		// and numbers it by its index.
		segment.parts.add(afterCorner);
		segment.autoConnect();
		assertSame(afterCorner, segment.parts.get(0).front);
		// Numbers follow indices in parts: the corner is 0, the four added parts are 1 to 4, and
		// afterCorner is 5.
		assertEquals(4, turned.nr);
		assertEquals(5, afterCorner.nr);
	}

	@Test
	public void addToSelectedNumbersAPartByItsIndex() {
		RoadSegment segment = new RoadSegment();
		Part p = straight(0, 0, Part.EAST);
		// The new segment's part 0 takes p as its front, and p gets its index, 1, as its number.
		segment.addToSelected(p);
		assertEquals(1, p.nr);
		assertSame(p, segment.parts.get(p.nr));
		assertSame(p, segment.parts.get(0).front);
		p.selected = false;
		// With p unselected, this call adds no part.
		segment.addToSelected(straight(0, 0, Part.EAST));
		assertEquals(2, segment.parts.size());
		Part q = straight(0, 0, Part.EAST);
		segment.add(q, false);
		assertSame(q, segment.parts.get(q.nr));
	}

	@Test
	public void aNewCarTakesAFreedSlotAndNotALiveOne() {
		// cars holds NRCARVARS floats per car, and the second addCar argument lands in X.
		RoadSegment segment = new RoadSegment();
		RoadData data = new RoadData(segment);
		Part p = segment.parts.get(0);
		data.addCar(p, 2, 0, 0, 3, 0, 0.2f, 0.4f, 1);
		data.addCar(p, 3, 0, 0, 3, 0, 0.2f, 0.4f, 1);
		// These free slots 0 and 1. Car 4 then takes slot 1 and car 5 slot 0, the last freed
		// first, while the car with x 3 in slot 2 is left alone. With no free slot left, car 6
		// goes to slot 3.
		data.deleteCar(0);
		data.deleteCar(RoadData.NRCARVARS);
		data.addCar(p, 4, 0, 0, 3, 0, 0.2f, 0.4f, 1);
		data.addCar(p, 5, 0, 0, 3, 0, 0.2f, 0.4f, 1);
		assertEquals(3, data.nrCars);
		assertEquals(4, data.cars[RoadData.NRCARVARS + RoadData.X], 0);
		assertEquals(5, data.cars[RoadData.X], 0);
		assertEquals(3, data.cars[2 * RoadData.NRCARVARS + RoadData.X], 0);
		data.addCar(p, 6, 0, 0, 3, 0, 0.2f, 0.4f, 1);
		assertEquals(6, data.cars[3 * RoadData.NRCARVARS + RoadData.X], 0);
	}
}
