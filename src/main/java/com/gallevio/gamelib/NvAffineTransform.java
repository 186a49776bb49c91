package com.gallevio.gamelib;

/**
 * A 2D affine transform [a b 0; c d 0; tx ty 1].
 */
public class NvAffineTransform {
	public double a, b, c, d, tx, ty;

	public static NvAffineTransform identity() {
		NvAffineTransform t = new NvAffineTransform();
		t.a = t.d = 1;
		return t;
	}

	/**
	 * Scales this transform in place by sx along x and sy along y.
	 */
	public void scale(double sx, double sy) {
		a *= sx;
		b *= sx;
		c *= sy;
		d *= sy;
	}
}
