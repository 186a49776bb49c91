/*
 * Builds an NvFontEx from a temporary .fnt file with two glyphs and checks width, height and where
 * aligned strings put their quads as GlLog records them; the last test checks NvFont's scaled
 * right alignment.
 */
package com.gallevio.gamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A: advance 10, 12 high at yoffset 2; B: advance 6, 10 high; spacing -2 and space 8 as the game passes. */
@RunWith(RobolectricTestRunner.class)
public class NvFontExTest {
	public static NvFontEx font() throws Exception {
		File f = File.createTempFile("font", ".fnt");
		f.deleteOnExit();
		Files.write(f.toPath(), ("info face=\"t\" size=12\ncommon lineHeight=14 base=11 scaleW=32 scaleH=16 pages=1\n"
				+ "page id=0 file=\"t.png\"\nchars count=2\n"
				+ "char id=65   x=0     y=0     width=9     height=12    xoffset=0     yoffset=2     xadvance=10    page=0  chnl=15\n"
				+ "char id=66   x=10    y=0     width=6     height=10    xoffset=1     yoffset=0     xadvance=6     page=0  chnl=15\n").getBytes());
		Texture2D img = new Texture2D(Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888));
		return new NvFontEx(RuntimeEnvironment.getApplication(), img, f.getPath(), false, -2, 8);
	}

	@Test
	public void widthAddsAdvancesSpaceAndSpacing() throws Exception {
		// AB is 10 + 6 with one spacing of -2, so 14; A B is 10 + 8 + 6 with two spacings, so 20.
		assertEquals(14, font().getWidth("AB"));
		assertEquals(20, font().getWidth("A B"));
	}

	@Test
	public void heightIsTheTallestGlyphsOffsetPlusHeight() throws Exception {
		// A's yoffset 2 plus height 12 gives 14, taller than B's 0 + 10.
		assertEquals(14, font().getHeight("AB"));
		assertEquals(10, font().getHeight("B"));
	}

	@Test
	public void rightAndCentreAlignmentPlaceTheFirstGlyph() throws Exception {
		GlLog log = new GlLog();
		font().drawRightAlignedString(log.gl, "AB", 100.5f, 0);
		// GL y is flipped: backing height - (top + yoffset + height).
		float h = NvUtils.m_backingHeight;
		// A starts at 100.5 - 14 = 86.5, and its quad is 9 wide, A's width in the descriptor.
		assertArrayEquals(new float[] { 86.5f, h - 14, 9 }, log.quads.get(0), 0);
		font().drawCenterAlignedString(log.gl, "AB", 100, 50);
		// Quads 0 and 1 come from the first draw, so quad 2 is A again; centring gives x = 100 - 7
		// = 93 and top = 50 - 14 / 2 = 43.
		assertArrayEquals(new float[] { 93, h - (43 + 2 + 12), 9 }, log.quads.get(2), 0);
	}

	@Test
	public void scaledRightAlignedStringEndsAtX() {
		// glyphs A (4 wide) and B (6 wide), spacing 1, drawn twice their size
		NvFont f = new NvFont(new Texture2D(Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888)), new int[] { 4, 6 }, new char[] { 'A', 'B' }, 1);
		GlLog log = new GlLog();
		f.drawRightAlignedStringWithScale(log.gl, "AB", 100, 0, 2, NvPoint.make(0, 0));
		// The scaled string spans (4 + 1 + 6) * 2 = 22, so A starts at 78, B at 78 + (4 + 1) * 2 =
		// 88, and B's right edge lands on 100.
		assertArrayEquals(new float[] { 78, 88, 100 }, new float[] { log.quads.get(0)[0], log.quads.get(1)[0], log.quads.get(1)[0] + log.quads.get(1)[2] }, 0);
	}
}
