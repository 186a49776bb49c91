package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bitmap font whose glyphs sit side by side in one strip image. Widths and charset must be given
 * in strip order and be of equal length.
 */
public class NvFont {
	private Texture2D strip;
	private int height;
	private int[] widths;
	private char[] charset;
	private int spaceWidth;
	private int charSpacing;
	private int[] offsets;
	
	public NvFont(Texture2D img, int widths[], char[] charset, int charSpacing) {
		strip = img;
		height = (int)(img.getHeight());

		this.widths = new int[widths.length];
		int i;
		
		for (i = 0; i < widths.length; i++) {
			this.widths[i] = widths[i];
		}

		this.charset = new char[charset.length];
		for (i = 0; i < charset.length; i++) {
			this.charset[i] = charset[i];
		}

		// Space has no glyph; it advances by half the strip height.
		this.spaceWidth = height / 2;
		this.charSpacing = charSpacing;

		offsets = new int[widths.length];
		
		// Offsets are running sums of the widths: widths {3,5,4} give offsets {0,3,8}. They must
		// be computed before sorting, while still in strip order.
		for (i = 1; i < widths.length; ++i) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}

		// sort array
		for (i = 0; i < this.charset.length; ++i) {
			for (int j = i + 1; j < this.charset.length; ++j) {
				if (this.charset[j] < this.charset[i]) {
					char tc = this.charset[i];
					this.charset[i] = this.charset[j];
					this.charset[j] = tc;
					int ti = this.widths[i];
					this.widths[i] = this.widths[j];
					this.widths[j] = ti;
					int to = this.offsets[i];
					this.offsets[i] = this.offsets[j];
					this.offsets[j] = to;
				}
			}
		}
	}
	
	public void release() {
		this.charset = null;
		this.widths = null;
		this.offsets = null;
		this.strip = null;
	}

	public Texture2D getImage() {
		return strip;
	}
	
	public void setImage(Texture2D image) {
		strip = image;
	}

	public int getHeight() {
		return height;
	}
	
	/**
	 * Binary search to find char in charset; returns -1 if it is not there.
	 */
	private final int getCharIndex (char c) {
		int high = charset.length;
		int low = -1;
		// Invariant: charset[low] < c <= charset[high], with -1 and length as sentinels. The loop
		// ends at the first entry not below c.
		while (high - low > 1) {
			int probe = (high + low) / 2;
			if (charset[probe] < c) {
				low = probe;
			} else {
				high = probe;
			}
		}
		if (high == charset.length || charset[high] != c) {
			return -1;
		} else {
			return high;
		}
	}
	
	/**
	 * Returns the width of the character.
	 */
	private final int getCharWidth(char c) {
		if (c == ' ')
			return spaceWidth;
		
		// Every non-space character measured or drawn must be in the charset.
		return widths[getCharIndex(c)];
	}
	
	/**
	 * Computes string width
	 */ 
	public int getWidth (String s) {
		if (s.length () == 0)
			return 0;
		int len = 0;
		for (int i = 0; i < s.length (); i++) {
			// Spacing is added after each character and the last one is removed. For "ab" with
			// widths 3 and 5 and spacing 1, the result is 9.
			len += getCharWidth (s.charAt (i)) + charSpacing;
		}
		if (s.length () > 0) 
			len -= charSpacing;
		return len;
	}
	
	/**
	 * Renders the specified left-aligned string in position (x,y). The y
	 * coordinate specifies the baseline, not the top-left corner.
	 */
	public void drawLeftAlignedString (GL10 gl, String s, int x, int y) {
		// The strip is bound once for the whole string, and each glyph is then blitted without
		// rebinding.
		strip.beginBindTextureToName(gl);
		int index;
		for (int i = 0; i < s.length (); i++) {
			if (s.charAt(i) == ' ') {
				x += spaceWidth + charSpacing;
			} else {
				index = getCharIndex (s.charAt (i));
				strip.bitbltNoBind(gl,
						NvPoint.make(x, y),
						NvRect.make(offsets[index], 0, widths[index], height)
					);
				x += widths[index] + charSpacing;
			}
		}
		strip.endBindTextureToName(gl);
	}

	/**
	 * Renders the specified right-aligned string in position (x,y). The y
	 * coordinate specifies the baseline, not the top-left corner.
	 */
	public void drawRightAlignedString(GL10 gl, String s, int x, int y) {
		int newX = x - getWidth(s);
		drawLeftAlignedString(gl, s, newX, y);
	}
	
	/**
	 * Renders the specified centered string in position (x,y).
	 */
	public void drawCenterAlignedString(GL10 gl, String s, int x, int y) {
		int newX = x - getWidth(s) / 2;
		// y is shifted by half the font height so the glyph box, not its baseline, lands on y.
		int newY = y + getHeight() / 2;
		drawLeftAlignedString(gl, s, newX, newY);
	}

	/**
	 * Renders the specified left-aligned string in position (x,y). The y
	 * coordinate specifies the baseline, not the top-left corner.
	 */
	public void drawLeftAlignedStringWithScale(GL10 gl, String s, int x, int y, float scale, NvPoint translate) {
		strip.beginBindTextureToName(gl);
		int index;
		// The start point is scaled by the game scale factor, while glyph widths and spacing use
		// the scale argument.
		int penX = (int)(x * NvUtils.m_gameScaleFactor),
			penY = (int)(y * NvUtils.m_gameScaleFactor);
		for (int i = 0; i < s.length (); i++) {
			if (s.charAt(i) == ' ') {
				penX = (int)(penX + (spaceWidth + charSpacing) * scale);
			} else {
				index = getCharIndex (s.charAt (i));
				strip.stretchBltNoBind(gl,
						NvRect.make(penX - translate.x, penY - translate.y, widths[index] * scale, height * scale),
						NvRect.make(offsets[index], 0, widths[index], height)
					);
				// The pen is truncated to an int after each glyph.
				penX = (int)(penX + (widths[index] + charSpacing) * scale);
			}
		}
		strip.endBindTextureToName(gl);
	}

	/**
	 * Renders the specified right-aligned string in position (x,y). The y
	 * coordinate specifies the baseline, not the top-left corner.
	 */
	public void drawRightAlignedStringWithScale(GL10 gl, String s, int x, int y, float scale, NvPoint translate) {
		// The drawn width is getWidth scaled by scale, in pixels that x reaches through the game
		// scale factor.
		int newX = x - (int)(getWidth(s) * scale / NvUtils.m_gameScaleFactor);
		drawLeftAlignedStringWithScale(gl, s, newX, y, scale, translate);
	}
	
	/**
	 * Renders the specified centered string in position (x,y).
	 */
	public void drawCenterAlignedStringWithScale(GL10 gl, String s, int x, int y, float scale, NvPoint translate) {
		int newX = x - (int)(getWidth(s) * scale / NvUtils.m_gameScaleFactor) / 2;
		int newY = y + getHeight() / 2;
		drawLeftAlignedStringWithScale(gl, s, newX, newY, scale, translate);
	}
}
