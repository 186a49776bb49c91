/*
 * Builds a StoryScreen with one 16 px icon and one story at a chosen screen width. It then reads
 * the lines it arranged by reflection, so the tests can probe the wrap exactly at and one pixel
 * under the column width.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.gallevio.gamelib.NvFontExTest;
import com.gallevio.gamelib.Texture2D;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lines wrap at the last space that fits the text column (screen width - icon width - 7). */
@RunWith(RobolectricTestRunner.class)
public class StoryScreenTest {
	List<?> lines(int screenWidth) throws Exception {
		Texture2D[] icons = { new Texture2D(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)) };
		// "AAAA AAAA AAAA" is 120 + 16 - 26 = 110 wide.
		StoryScreen s = new StoryScreen(NvFontExTest.font(), icons, new Story[] { new Story(0, "AAAA AAAA AAAA") }, screenWidth, 60);
		// reset is what arranges the text into m_vcArrangedText, so it must run before the field
		// is read.
		s.reset();
		return (List<?>) PlayPad.field(s, "m_vcArrangedText");
	}

	@Test
	public void textAsWideAsTheColumnStaysOnOneLine() throws Exception {
		// 133 - 16 - 7 leaves a 110 px column, exactly the text's width, so nothing wraps.
		assertEquals(Arrays.asList("AAAA AAAA AAAA"), lines(110 + 16 + 7));
	}

	@Test
	public void widerTextBreaksAtTheLastSpaceThatFits() throws Exception {
		// With a 109 px column the whole text no longer fits, so it breaks at the second space.
		assertEquals(Arrays.asList("AAAA AAAA", "AAAA"), lines(109 + 16 + 7));
	}
}
