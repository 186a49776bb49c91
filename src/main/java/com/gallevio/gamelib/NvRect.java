package com.gallevio.gamelib;

/**
 * A rect of an origin (top-left) and a size. make returns a new object each time, since draw
 * code writes into the rects it is given.
 */
public class NvRect {
	public NvPoint origin;
	public NvSize size;

	public static NvRect make(float x, float y, float width, float height) {
		NvRect r = new NvRect();
		r.origin = NvPoint.make(x, y);
		r.size = NvSize.make(width, height);
		return r;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges are not: (x, y, 10, 10)
	 * holds x but not x + 10.
	 */
	public static boolean containsPoint(NvRect r, NvPoint pt) {
		return pt.x >= r.origin.x && pt.x < r.origin.x + r.size.width
			&& pt.y >= r.origin.y && pt.y < r.origin.y + r.size.height;
	}

	/**
	 * True only when the rects share some area: rects that just touch at an edge do not intersect.
	 */
	public static boolean intersectsRect(NvRect a, NvRect b) {
		return a.origin.x < b.origin.x + b.size.width && b.origin.x < a.origin.x + a.size.width
			&& a.origin.y < b.origin.y + b.size.height && b.origin.y < a.origin.y + a.size.height;
	}
}
