package com.gallevio.gamelib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bitmap font whose glyphs are read from an AngelCode BMFont text descriptor (.fnt) and drawn from
 * its Texture2D. As in NvFont, a space has no glyph and advances by spaceWidth, and charSpacing is
 * added between characters. Characters the descriptor lacks are skipped.
 */
public class NvFontEx {
	private Texture2D m_image;
	private HashMap<Integer, CharDef> m_chars = new HashMap<Integer, CharDef>();
	private int m_charSpacing;
	private int m_spaceWidth;

	/**
	 * fntFile names an asset when fromAssets is true, and a file path otherwise. Only the "char"
	 * lines are read; the page image is the given img. Example: charSpacing -2 with xadvance 10
	 * and 6 gives "AB" a width of 14.
	 */
	public NvFontEx(Context context, Texture2D img, String fntFile, boolean fromAssets, int charSpacing, int spaceWidth) {
		m_image = img;
		m_charSpacing = charSpacing;
		m_spaceWidth = spaceWidth;
		try {
			InputStream is = fromAssets ? context.getAssets().open(fntFile) : new FileInputStream(fntFile);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("char "))
					continue;
				CharDef def = new CharDef();
				for (String token : line.trim().split("\\s+")) {
					String[] kv = token.split("=");
					if (kv.length != 2)
						continue;
					int v = Integer.parseInt(kv[1]);
					if (kv[0].equals("id")) def.charID = v;
					else if (kv[0].equals("x")) def.x = v;
					else if (kv[0].equals("y")) def.y = v;
					else if (kv[0].equals("width")) def.width = v;
					else if (kv[0].equals("height")) def.height = v;
					else if (kv[0].equals("xoffset")) def.xOffset = v;
					else if (kv[0].equals("yoffset")) def.yOffset = v;
					else if (kv[0].equals("xadvance")) def.xAdvance = v;
				}
				m_chars.put(def.charID, def);
			}
			reader.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Sum of the advances plus charSpacing between characters, in pixels.
	 */
	public int getWidth(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			CharDef def = m_chars.get((int)c);
			if (c == ' ')
				len += m_spaceWidth + m_charSpacing;
			else if (def != null)
				len += def.xAdvance + m_charSpacing;
		}
		if (len != 0)
			len -= m_charSpacing;
		return len;
	}

	/**
	 * Height of the string's tallest glyph, counted from the top of the line (yoffset + height).
	 * A string of spaces has height 0.
	 */
	public int getHeight(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			CharDef def = m_chars.get((int)s.charAt(i));
			if (s.charAt(i) != ' ' && def != null)
				h = Math.max(h, def.yOffset + def.height);
		}
		return h;
	}

	/**
	 * Draws s with the top-left corner of its line at (x, y).
	 */
	public void drawLeftAlignedString(GL10 gl, String s, float x, float y) {
		m_image.beginBindTextureToName(gl);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			CharDef def = m_chars.get((int)c);
			if (c == ' ') {
				x += m_spaceWidth + m_charSpacing;
			} else if (def != null) {
				m_image.bitbltNoBind(gl,
						NvPoint.make(x + def.xOffset, y + def.yOffset),
						NvRect.make(def.x, def.y, def.width, def.height));
				x += def.xAdvance + m_charSpacing;
			}
		}
		m_image.endBindTextureToName(gl);
	}

	/**
	 * Draws s so that its line ends at x; y is the top of the line.
	 */
	public void drawRightAlignedString(GL10 gl, String s, float x, float y) {
		drawLeftAlignedString(gl, s, x - getWidth(s), y);
	}

	/**
	 * Draws s centred on (x, y).
	 */
	public void drawCenterAlignedString(GL10 gl, String s, float x, float y) {
		drawLeftAlignedString(gl, s, x - getWidth(s) / 2.0f, y - getHeight(s) / 2.0f);
	}
}
