package com.gallevio.gamelib;

/**
 * A width and a height. make returns a new object each time.
 */
public class NvSize {
	public float width;
	public float height;

	public static NvSize make(float width, float height) {
		NvSize size = new NvSize();
		size.width = width;
		size.height = height;
		return size;
	}
}
