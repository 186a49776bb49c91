/*
 * Checks that NvProgressBar clamps its value into 0..max, and that render draws the value image at
 * value/max of the frame, as read from the quads a GlLog records.
 */
package com.gallevio.gamelib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NvProgressBarTest {
	@Test
	public void valueStaysWithinZeroAndMax() {
		NvProgressBar bar = new NvProgressBar(EdgeTest.img(), EdgeTest.img(), "bar", null, null);
		bar.setMaxValue(5);
		bar.setValue(6);
		assertEquals(5, bar.getValue(), 0);
		bar.setValue(-1);
		assertEquals(0, bar.getValue(), 0);
	}

	@Test
	public void valueImageCoversItsShareOfTheFrame() {
		NvProgressBar bar = new NvProgressBar(EdgeTest.img(), EdgeTest.img(), "bar", null, null);
		bar.setMaxValue(4);
		bar.setValue(1);
		GlLog log = new GlLog();
		bar.render(log.gl);
		// With max 4 and value 1, the first quad (the frame) holds 16 in its third entry and the
		// second holds 16 × 1/4 = 4.
		assertEquals(16, log.quads.get(0)[2], 0);
		assertEquals(4, log.quads.get(1)[2], 0);
	}
}
