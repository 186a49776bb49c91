/*
 * Checks that HashCode gives equal hashes for the same values appended in the same order, and that
 * swapping two appended values changes the hash.
 */
package com.gallevio.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class HashCodeTest {
	@Test
	public void equalAppendsGiveEqualHashesAndOrderCounts() {
		int h = new HashCode().append(1).append(2L).append(0.5f).append(true).append("a").hashCode();
		assertEquals(h, new HashCode().append(1).append(2L).append(0.5f).append(true).append("a").hashCode());
		assertNotEquals(new HashCode().append(1).append(2).hashCode(), new HashCode().append(2).append(1).hashCode());
	}
}
