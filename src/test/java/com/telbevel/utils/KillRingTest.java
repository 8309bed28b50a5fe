/*
 * Checks that a kill ring of capacity 3 drops its oldest entry on a fourth add, that
 * getNextSegment walks from newest to older entries and wraps to the newest, and that
 * resetSegmentPosition returns to the newest.
 */
package com.telbevel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KillRingTest {

	@Test
	public void nextSegmentGoesToOlderKillsAndWrapsAndTheOldestIsDroppedWhenFull() {
		KillRing ring = new KillRing(3);
		ring.addSegment("1");
		ring.addSegment("2");
		ring.addSegment("3");
		ring.addSegment("4");
		assertFalse(ring.contains("1"));
		assertEquals("4", ring.getCurrentSegment());
		assertEquals("3", ring.getNextSegment());
		assertEquals("2", ring.getNextSegment());
		assertEquals("4", ring.getNextSegment());
		ring.getNextSegment();
		ring.resetSegmentPosition();
		assertEquals("4", ring.getCurrentSegment());
	}
}
