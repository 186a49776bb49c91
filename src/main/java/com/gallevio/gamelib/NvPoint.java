package com.gallevio.gamelib;

/**
 * A point in game coordinates. make returns a new object each time, since draw code writes into
 * the points it is given.
 */
public class NvPoint {
	public float x;
	public float y;

	public static NvPoint make(float x, float y) {
		NvPoint pt = new NvPoint();
		pt.x = x;
		pt.y = y;
		return pt;
	}
}
