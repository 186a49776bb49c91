package com.obnezo.javamappy;

/**
 * The pixels of one block graphic, as read from the map's BGFX chunk: blockWidth * blockHeight
 * pixels, row by row, each (colourDepth + 1) / 8 bytes (a CMAP index at depth 8).
 */
public class PixelData {

	private byte[] pixels;

	public PixelData(final byte[] pixels) {
		this.pixels = pixels;
	}

	public byte[] getPixels() {
		return pixels;
	}

}
